package com.obsavel.videoeditor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.tool.PrefsHelper;
import com.videostar.maker.star.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * What the app reads about the device: language, storage, hardware and network.
 */
public class DeviceUtil {
	/** The largest clip file the editor takes: 2 GB, what an int size can count. */
	private static final long MAX_VIDEO_BYTES = Integer.MAX_VALUE;

	/** Language and country of the default locale, e.g. "zh-CN". */
	public static String getLocaleLanguage() {
		return languageTag(Locale.getDefault());
	}

	/** Language and country the context's resources are in, e.g. "en-US". */
	public static String getSystemLanguage(Context context) {
		return languageTag(context.getResources().getConfiguration().locale);
	}

	private static String languageTag(Locale locale) {
		return locale.getLanguage() + "-" + locale.getCountry();
	}

	/**
	 * The storage that the save-path setting picks: 0 the internal storage, 1 the SD card (the
	 * app's folder on the second storage, the internal storage when there is none), 2 the app's
	 * own folder.
	 */
	public static String getStoragePath(Context context) {
		switch (PrefsHelper.getSavePathIndex(context, 0)) {
			case 1:
				File[] dirs = context.getExternalFilesDirs(null);
				if (dirs.length > 1 && dirs[1] != null) {
					return dirs[1].getAbsolutePath();
				}
				break;
			case 2:
				return context.getExternalFilesDir(null).getAbsolutePath();
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** Where the default music is downloaded from. */
	public static String getDownloadUrl(Context context) {
		return context.getString(R.string.music_download_url);
	}

	/** Whether a clip file is small enough to edit. */
	public static boolean isVideoSizeOk(String path) {
		return new File(path).length() <= MAX_VIDEO_BYTES;
	}

	/** Sets the screen size the app keeps, in px. */
	public static void initScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		VideoEditorApplication.screenWidth = dm.widthPixels;
		VideoEditorApplication.screenHeight = dm.heightPixels;
	}

	public static boolean isLargeScreen(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** 1 for a tablet (large screen), 0 for a phone. */
	public static int getDeviceType(Context context) {
		return isLargeScreen(context) ? 1 : 0;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/** The kind of network in use, e.g. "WIFI"; "none" when there is none. */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info == null ? "none" : info.getTypeName();
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getProduct() {
		return Build.PRODUCT;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getCpuName() {
		return Build.HARDWARE;
	}

	public static int getCpuCoreCount() {
		return Runtime.getRuntime().availableProcessors();
	}

	/** The instruction sets the CPU runs, e.g. "arm64-v8a,armeabi-v7a". */
	public static String getCpuCommand() {
		return TextUtils.join(",", Build.SUPPORTED_ABIS);
	}

	public static String getMaxCpuFreq() {
		return readCpuFreq("cpuinfo_max_freq");
	}

	public static String getMinCpuFreq() {
		return readCpuFreq("cpuinfo_min_freq");
	}

	public static String getCurCpuFreq() {
		return readCpuFreq("scaling_cur_freq");
	}

	/** A frequency (kHz) of the first core; "N/A" where the system does not show it. */
	private static String readCpuFreq(String name) {
		try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/" + name))) {
			return reader.readLine().trim();
		} catch (IOException e) {
			return "N/A";
		}
	}

	/** This app's version name, e.g. "1.0". */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The device and app facts put under a feedback e-mail. */
	public static String getDeviceInfo(Context context) {
		return "\n\n\nApp version: " + getVersionName(context)
				+ "\nModel: " + getPhoneModel()
				+ "\nAndroid: " + getOsVersion() + " (" + getSdkVersion() + ")"
				+ "\nLanguage: " + getLocaleLanguage()
				+ "\nScreen: " + VideoEditorApplication.screenWidth + "x" + VideoEditorApplication.screenHeight;
	}
}

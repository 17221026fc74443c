package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's settings and the app's remembered states, kept in the app's default preferences.
 */
public class PrefsHelper {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static int getInt(Context context, String key, int defaultValue) {
		return prefs(context).getInt(key, defaultValue);
	}

	private static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	/**
	 * "false" makes a screen open MainActivity when it closes; by default the screens go back
	 * through the back stack.
	 */
	public static String getEntryFlag(Context context) {
		return prefs(context).getString("entry_flag", "true");
	}

	/** 0 background, 1 foreground. */
	public static int getExportMode(Context context, int defaultValue) {
		return getInt(context, "export_mode", defaultValue);
	}

	public static void setExportMode(Context context, int mode) {
		putInt(context, "export_mode", mode);
	}

	/** 0 manual, 1 fast, 2 HD, 3 1080p. */
	public static int getExportQuality(Context context, int defaultValue) {
		return getInt(context, "export_quality", defaultValue);
	}

	public static void setExportQuality(Context context, int quality) {
		putInt(context, "export_quality", quality);
	}

	/** Index into R.array.set_path_list: 0 internal storage, 1 SD card, 2 app folder. */
	public static int getSavePathIndex(Context context, int defaultValue) {
		return getInt(context, "save_path_index", defaultValue);
	}

	public static void setSavePathIndex(Context context, int index) {
		putInt(context, "save_path_index", index);
	}

	/** The storage path last chosen; initial is true when it was set at first start. */
	public static void setStoragePath(Context context, boolean initial, String path) {
		prefs(context).edit().putString("storage_path", path).putBoolean("storage_path_initial", initial).apply();
	}

	/** Folder order in the chooser: 0 by clip count, 1 by name. */
	public static int getSortType(Context context) {
		return getInt(context, "sort_type", 0);
	}

	public static void setSortType(Context context, int type) {
		putInt(context, "sort_type", type);
	}

	/** 0 manual, 1 crop, 2 fit. */
	public static int getSquareMode(Context context) {
		return getInt(context, "square_mode", 0);
	}

	public static void setSquareMode(Context context, int mode) {
		putInt(context, "square_mode", mode);
	}

	/** 1 white, 2 black, 3 blurred. */
	public static int getVideoBackground(Context context, int defaultValue) {
		return getInt(context, "video_background", defaultValue);
	}

	public static void setVideoBackground(Context context, int background) {
		putInt(context, "video_background", background);
	}

	/** 0 watermark on, 1 off. */
	public static int getWatermarkMode(Context context) {
		return getInt(context, "watermark_mode", 0);
	}

	public static void setWatermarkMode(Context context, int mode) {
		putInt(context, "watermark_mode", mode);
	}

	public static boolean isPushEnabled(Context context) {
		return prefs(context).getBoolean("push_enabled", true);
	}

	public static void setPushEnabled(Context context, boolean enabled) {
		prefs(context).edit().putBoolean("push_enabled", enabled).apply();
	}

	/** Records the music download to be made: whether it is done, and where it comes from. */
	public static void setDownloadPending(Context context, boolean done, String url) {
		prefs(context).edit().putBoolean("download_done", done).putString("download_url", url).apply();
	}

	/** Where the pending music download comes from; null when none was recorded. */
	public static String getDownloadUrl(Context context) {
		return prefs(context).getString("download_url", null);
	}

	/** -1 once the user went to rate the app. */
	public static void setRateState(Context context, int state) {
		putInt(context, "rate_state", state);
	}

	/** The rate dialog is offered until the user went to rate the app. */
	public static boolean shouldShowRateDialog(Context context) {
		return getInt(context, "rate_state", 0) != -1;
	}

	/** The chooser's "long touch to move" tip is shown once, and again after the guide reset. */
	public static boolean shouldShowClipTip(Context context) {
		return firstTime(context, "choose_menu_new_one");
	}

	/** The chooser's file-type filter tip is shown once, and again after the guide reset. */
	public static boolean shouldShowFilterTip(Context context) {
		return firstTime(context, "choose_menu_new");
	}

	/** True while the guide flag key is set (it is until first asked, and after the guide reset); clears it. */
	private static boolean firstTime(Context context, String key) {
		SharedPreferences prefs = prefs(context);
		if (!prefs.getBoolean(key, true)) {
			return false;
		}
		prefs.edit().putBoolean(key, false).apply();
		return true;
	}

	public static String getFeedbackEmail() {
		return "support@videostar.example";
	}

	public static String getQqGroupKey() {
		return "videostar";
	}

	public static String getQqGroupNumber() {
		return "100000000";
	}

	public static String getWechatAccount() {
		return "videostar_helper";
	}
}

package com.obsavel.videoeditor;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.obsavel.videoeditor.db.DaoManager;
import com.obsavel.videoeditor.manager.PathManager;
import com.obsavel.videoeditor.paintutils.TimeUtil;
import com.obsavel.videoeditor.tool.LanguageUtil;
import com.obsavel.videoeditor.tool.PrefsHelper;
import com.obsavel.videoeditor.util.DeviceUtil;
import com.videostar.maker.star.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import org.xvideo.videoeditor.database.PaintDraftHandler;
import org.xvideo.videoeditor.database.DraftBoxHandler;

/**
 * The application: holds the process-wide settings and helpers the screens reach through
 * {@link #getInstance()}.
 */
public class VideoEditorApplication extends Application {
	private static VideoEditorApplication instance;
	/** Screen size in px, set at start. */
	public static int screenWidth;
	public static int screenHeight;
	private final DraftBoxHandler draftBoxHandler = new DraftBoxHandler();
	/** This app on the store: its package and its page, which also sells pro. */
	public static String marketPackageName = "com.videostar.maker.star";
	public static String googlePlayUrl = "https://play.google.com/store/apps/details?id=" + marketPackageName;
	public static String proVersionUrl = googlePlayUrl;
	/** Where users of the old pro build get this build. */
	public static String normalVersionUrl = googlePlayUrl;
	/** More than one storage to save to; set by initPaths. */
	public static boolean hasMultipleStorage;
	/** This build: 1 free, 2 old pro, 3 pro. */
	private static final int BUILD_TYPE = 1;
	/** Purchases are checked through BillingHelper. */
	public static boolean billingEnabled = true;
	/** Set when a pro purchase was found. */
	public static boolean proPurchased;

	/** Pro features (4K) are open only after a purchase was found. */
	public static boolean isProUser() {
		return proPurchased;
	}

	private DaoManager daoManager;

	public static VideoEditorApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DeviceUtil.initScreenSize(this);
		initPaths();
		LanguageUtil.applyLanguage(this, LanguageUtil.getLanguage(this));
	}

	/** The app's settings: guide flags, rate prompt states. */
	public static SharedPreferences getAppPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(instance);
	}

	/** Forgets the storage the app's folders are on, before a new one is set. */
	public void resetPaths() {
		PathManager.setStoragePath(null);
	}

	/** Puts the app's folders on the storage the save-path setting picks. */
	public void initPaths() {
		int storages = 0;
		for (File dir : getExternalFilesDirs(null)) {
			if (dir != null) {
				storages++;
			}
		}
		hasMultipleStorage = storages > 1;
		PathManager.setStoragePath(DeviceUtil.getStoragePath(this));
	}

	/** Makes the project folder and the music and capture folders. */
	public void initDirectories(boolean projectDirs, boolean mediaDirs) {
		if (projectDirs) {
			PathManager.getProjectPath(3);
		}
		if (mediaDirs) {
			PathManager.getMusicDir();
			PathManager.getRecordDir();
		}
	}

	/** The working folder for a new project, in the project folder, named by the time. */
	public static String getDraftPath() {
		return PathManager.getProjectPath(3) + File.separator
				+ TimeUtil.formatTime(TimeUtil.getCurrentTime(), true);
	}

	public static boolean isGooglePlayInstalled() {
		try {
			instance.getPackageManager().getPackageInfo("com.android.vending", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Opens the store page where pro is bought, telling it where the user came from. */
	public static void openProPage(Context context, String referrer) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(proVersionUrl + "&referrer=" + referrer)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static boolean isFreeVersion() {
		return BUILD_TYPE == 1;
	}

	public static boolean isOldProVersion() {
		return BUILD_TYPE == 2;
	}

	public static boolean isProVersion() {
		return BUILD_TYPE == 3;
	}

	/** The free build carries ads. */
	public static boolean shouldShowAds() {
		return isFreeVersion();
	}

	/** Ads are stood in for (stubs/) and none is ever shown. */
	public static boolean isAdShowing(Context context) {
		return false;
	}

	/** After an export the user may be asked to rate the app. */
	public static boolean isRatePromptEnabled() {
		return true;
	}

	/** HD export is offered; the 1080p entry also needs FxConfig and the screen to allow it. */
	public static boolean supportsHdExport() {
		return true;
	}

	private PaintDraftHandler paintDraftHandler;

	/** The drawing drafts. */
	public synchronized PaintDraftHandler getPaintDraftHandler() {
		if (paintDraftHandler == null) {
			paintDraftHandler = new PaintDraftHandler(getDaoManager());
		}
		return paintDraftHandler;
	}

	/** The app's database with its data access objects, opened on first use. */
	public synchronized DaoManager getDaoManager() {
		if (daoManager == null) {
			daoManager = new DaoManager(this);
		}
		return daoManager;
	}

	/** The default music entries by file name, read once; see {@link #getMusicMap()}. */
	private static Map<String, Object> musicMap;

	/**
	 * The default music entries by file name, from the data file shipped with the app
	 * (res/raw/default_music.json): each a Map of "fileName", "musicName" and "duration" (ms).
	 */
	public static synchronized Map<String, Object> getMusicMap() {
		if (musicMap == null) {
			musicMap = new HashMap<>();
			try {
				Scanner scanner = new Scanner(instance.getResources().openRawResource(R.raw.default_music), "UTF-8");
				JSONObject entries = new JSONObject(scanner.useDelimiter("\\A").next());
				scanner.close();
				for (Iterator<String> names = entries.keys(); names.hasNext(); ) {
					String name = names.next();
					JSONObject entry = entries.getJSONObject(name);
					Map<String, String> music = new HashMap<>();
					for (Iterator<String> keys = entry.keys(); keys.hasNext(); ) {
						String key = keys.next();
						music.put(key, entry.getString(key));
					}
					musicMap.put(name, music);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return musicMap;
	}

	/**
	 * Fetches each default music file from the pending download URL (a setting, see
	 * PrefsHelper.setDownloadPending) + its file name into the music folder; a file already there is
	 * fetched again only when replace. Runs on a worker thread when inBackground. The download is
	 * recorded as done once every file arrived.
	 */
	public void startDownload(boolean inBackground, final boolean replace) {
		final String url = PrefsHelper.getDownloadUrl(this);
		if (url == null) {
			return;
		}
		Runnable download = new Runnable() {
			@Override
			public void run() {
				boolean done = true;
				for (Object entry : getMusicMap().values()) {
					String fileName = ((Map<String, String>) entry).get("fileName");
					File file = new File(PathManager.getMusicDir() + fileName);
					if (replace || !file.exists()) {
						done &= fetch(url + fileName, file);
					}
				}
				PrefsHelper.setDownloadPending(VideoEditorApplication.this, done, url);
			}
		};
		if (inBackground) {
			new Thread(download).start();
		} else {
			download.run();
		}
	}

	/** Copies what url gives into file, through a part file so a broken download leaves no file. */
	private static boolean fetch(String url, File file) {
		File part = new File(file.getPath() + ".part");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			connection.disconnect();
			return part.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			part.delete();
			return false;
		}
	}

	/** The draft box: the projects kept as drafts. */
	public DraftBoxHandler getDraftBoxHandler() {
		return draftBoxHandler;
	}
}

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
import com.obsavel.videoeditor.util.DeviceUtil;

import java.io.File;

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
			paintDraftHandler = new PaintDraftHandler(this);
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

	/** The draft box: the projects kept as drafts. */
	public DraftBoxHandler getDraftBoxHandler() {
		return draftBoxHandler;
	}
}

package com.obsavel.videoeditor;

import android.app.Application;
import android.util.DisplayMetrics;

/**
 * The application: holds the process-wide settings and helpers the screens reach through
 * {@link #getInstance()}.
 */
public class VideoEditorApplication extends Application {
	private static VideoEditorApplication instance;
	/** Screen size in px, set at start. */
	public static int screenWidth;
	public static int screenHeight;
	/** Purchases are checked through BillingHelper. */
	public static boolean billingEnabled = true;
	/** Set when a pro purchase was found. */
	public static boolean proPurchased;

	/** Pro features (4K) are open only after a purchase was found. */
	public static boolean isProUser() {
		return proPurchased;
	}

	public static VideoEditorApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
}

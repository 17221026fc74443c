package com.obsavel.videoeditor;

import android.app.Application;
import android.util.DisplayMetrics;

import com.obsavel.videoeditor.db.DaoManager;

/**
 * The application: holds the process-wide settings and helpers the screens reach through
 * {@link #getInstance()}.
 */
public class VideoEditorApplication extends Application {
	private static VideoEditorApplication instance;
	/** Screen size in px, set at start. */
	public static int screenWidth;
	public static int screenHeight;

	private DaoManager daoManager;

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

	/** The app's database with its data access objects, opened on first use. */
	public synchronized DaoManager getDaoManager() {
		if (daoManager == null) {
			daoManager = new DaoManager(this);
		}
		return daoManager;
	}
}

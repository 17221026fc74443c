package com.obsavel.videoeditor;

import android.app.Application;
import android.util.DisplayMetrics;

import org.xvideo.videoeditor.database.PaintDraftHandler;

/**
 * The application: holds the process-wide settings and helpers the screens reach through
 * {@link #getInstance()}.
 */
public class VideoEditorApplication extends Application {
	private static VideoEditorApplication instance;
	/** Screen size in px, set at start. */
	public static int screenWidth;
	public static int screenHeight;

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

	private PaintDraftHandler paintDraftHandler;

	/** The drawing drafts. */
	public synchronized PaintDraftHandler getPaintDraftHandler() {
		if (paintDraftHandler == null) {
			paintDraftHandler = new PaintDraftHandler(this);
		}
		return paintDraftHandler;
	}
}

package com.obsavel.videoeditor.tool;

import android.util.Log;

/**
 * Logging; a null tag logs under the app's own tag.
 */
public class LogUtil {
	private static final String TAG = "VideoEditor";

	public static void debug(String tag, String msg) {
		Log.d(tag == null ? TAG : tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag == null ? TAG : tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag == null ? TAG : tag, msg);
	}
}

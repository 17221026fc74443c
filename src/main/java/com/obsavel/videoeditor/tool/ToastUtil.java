package com.obsavel.videoeditor.tool;

import android.widget.Toast;

import com.obsavel.videoeditor.VideoEditorApplication;

/**
 * Short messages to the user, shown as toasts.
 */
public class ToastUtil {

	public static void show(int resId) {
		show(resId, -1, 0);
	}

	public static void show(int resId, int gravity, int duration) {
		show(VideoEditorApplication.getInstance().getString(resId), gravity, duration);
	}

	/**
	 * gravity -1 keeps the toast in its usual place; duration 0 is short, any other value long.
	 */
	public static void show(String text, int gravity, int duration) {
		Toast toast = Toast.makeText(VideoEditorApplication.getInstance(), text,
				duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
		if (gravity != -1) {
			toast.setGravity(gravity, 0, 0);
		}
		toast.show();
	}
}

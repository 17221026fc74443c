package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Opens screens.
 */
public class AudioPickerLauncher {

	/** Opens the given screen. */
	public static void launch(Context context, Class<?> screen) {
		context.startActivity(new Intent(context, screen));
	}
}

package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens screens.
 */
public class AudioPickerLauncher {

	/** Opens the given screen. */
	public static void launch(Context context, Class<?> screen) {
		context.startActivity(new Intent(context, screen));
	}

	/** Opens the audio picker for a result: code 1 with the chosen file's path in "extra_data". */
	public static void launch(Activity activity, Bundle extras, int requestCode) {
		Intent intent = new Intent(activity, AudioPickerActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivityForResult(intent, requestCode);
	}
}

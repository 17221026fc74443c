package com.obsavel.videoeditor.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** Camera checks. */
public class CameraUtil {

	/** Whether the device has any camera to record with. */
	public static boolean isCameraAvailable(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
	}
}

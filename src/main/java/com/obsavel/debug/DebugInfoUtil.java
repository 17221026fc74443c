package com.obsavel.debug;

import android.content.Context;

import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.util.DeviceUtil;

/** Debug text for the hidden device-information toast of the settings screen. */
public class DebugInfoUtil {

	/** The app's package, version and whether this build is debuggable, one per line. */
	public static String getDebugInfo(Context context) {
		return "\npackage:" + context.getPackageName() + "\nversion:" + DeviceUtil.getVersionName(context)
				+ "\ndebuggable:" + Tools.isDevelopMode(context);
	}
}

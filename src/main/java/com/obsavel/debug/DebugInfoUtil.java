package com.obsavel.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Debug text for the hidden device-information toast of the settings screen. */
public class DebugInfoUtil {

	/** The app's package, version and whether this build is debuggable, one per line. */
	public static String getDebugInfo(Context context) {
		String info = "\npackage:" + context.getPackageName();
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			info += "\nversion:" + pi.versionName + "(" + pi.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
		}
		return info + "\ndebuggable:" + ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
	}
}

// Stand-in for the player library's helpers: time formatting and the supported file types.
package org.stagex.danmaku.helper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SystemUtility {
	private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "m4v", "mov", "mkv", "webm", "avi", "ts", "mpg", "mpeg", "flv", "wmv");
	private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "bmp", "webp", "gif");

	/** ms as mm:ss, e.g. 75000 gives "01:15". */
	public static String getTimeMinSecFormt(int msec) {
		int sec = Math.max(0, msec) / 1000;
		return String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60);
	}

	/** The file name has a video extension the player reads. */
	public static boolean isSupVideoFormatPont(String name) {
		return VIDEO.contains(extension(name));
	}

	/** The file name has an image extension the engine reads. */
	public static boolean isSupPictureFormat(String name) {
		return IMAGE.contains(extension(name));
	}

	private static String extension(String name) {
		return name == null ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
	}
}

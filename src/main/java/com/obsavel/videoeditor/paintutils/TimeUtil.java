package com.obsavel.videoeditor.paintutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps, and their form in file names.
 */
public class TimeUtil {

	/** Now, in ms. */
	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/** The time as yyyyMMddHHmmss, fit for a file name; withMillis adds the milliseconds. */
	public static String formatTime(long time, boolean withMillis) {
		return new SimpleDateFormat(withMillis ? "yyyyMMddHHmmssSSS" : "yyyyMMddHHmmss", Locale.US)
				.format(new Date(time));
	}
}

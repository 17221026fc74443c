package com.obsavel.videoeditor.paintutils;

public class StringUtil {
	/** True for null or "". */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}

package com.obsavel.videoeditor.tool;

import android.content.Context;

/**
 * Screen measures of a context.
 */
public class ScreenUtil {
	private final float density;

	public ScreenUtil(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	/** Pixels to dp, rounded. */
	public int toDp(int px) {
		return (int) (px / density + 0.5f);
	}
}

// Stand-in for the ad traffic control of the ad networks: no ad is ever loaded or shown.
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.os.Handler;

public class AdTrafficControl {
	private static final AdTrafficControl instance = new AdTrafficControl();
	/** Time (ms) of the last banner. */
	public static long ad_show_time;
	/** Least time (ms) between banners. */
	public static long interval_time = 60000;

	public static AdTrafficControl getInstace() {
		return instance;
	}

	/** Would ask the server for the ad source; no ad network is reached. */
	public void getShuffleAdType(Context context, Handler handler) {
	}

	/** Would start the named ad source; no ad network is reached. */
	public void initAdData(Context context, Handler handler, String source) {
	}
}

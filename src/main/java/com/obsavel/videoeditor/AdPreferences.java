package com.obsavel.videoeditor;

import android.content.Context;
import android.content.SharedPreferences;

/** Stored ad flags. */
public class AdPreferences {
	private static final String FACEBOOK_AD_BLOCKED = "facebook_ad_blocked";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("ad_preferences", Context.MODE_PRIVATE);
	}

	/** True: Facebook ads are blocked and only "solo" ads are shown. */
	public static boolean isFacebookAdBlocked(Context context) {
		return prefs(context).getBoolean(FACEBOOK_AD_BLOCKED, false);
	}

	public static void setFacebookAdBlocked(Context context, boolean blocked) {
		prefs(context).edit().putBoolean(FACEBOOK_AD_BLOCKED, blocked).apply();
	}
}

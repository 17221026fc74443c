package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/** The app language setting: 0 follows the system, 1 is English (the positions in the language dialog). */
public class LanguageUtil {
	private static final String LANGUAGE = "app_language";

	/** The language row is offered. */
	public static boolean isLanguageSettingEnabled() {
		return true;
	}

	public static int getLanguage(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(LANGUAGE, 0);
	}

	/** Stores the choice and applies its locale to the app's resources. */
	public static void setLanguage(Context context, int language) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(LANGUAGE, language).apply();
		applyLanguage(context, language);
	}

	/** Applies a choice's locale to the app's resources without storing it (the stored one at start). */
	public static void applyLanguage(Context context, int language) {
		Resources res = context.getApplicationContext().getResources();
		Configuration config = res.getConfiguration();
		config.setLocale(language == 1 ? Locale.ENGLISH : Resources.getSystem().getConfiguration().locale);
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}

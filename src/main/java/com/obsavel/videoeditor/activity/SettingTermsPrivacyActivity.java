package com.obsavel.videoeditor.activity;

import android.os.Bundle;

import com.videostar.maker.star.R;

/** The terms and privacy page opened from the settings screen: shows its text. */
public class SettingTermsPrivacyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SettingHelpActivity.showText(this, R.string.setting_terms_privacy_text);
	}
}

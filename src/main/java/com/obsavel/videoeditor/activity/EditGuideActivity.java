package com.obsavel.videoeditor.activity;

import android.os.Bundle;

import com.videostar.maker.star.R;

/** The editing guide opened from the settings screen: shows its text. */
public class EditGuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SettingHelpActivity.showText(this, R.string.setting_edit_guide_text);
	}
}

package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.videostar.maker.star.R;

/** The help page opened from the settings screen: shows its text. */
public class SettingHelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showText(this, R.string.setting_help_text);
	}

	/** Makes the text resource the activity's scrollable content. */
	static void showText(Activity activity, int text) {
		TextView view = new TextView(activity);
		view.setPadding(32, 32, 32, 32);
		view.setText(text);
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(view);
		activity.setContentView(scroll);
	}
}

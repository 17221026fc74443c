package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.videostar.maker.star.R;

/** The settings screen's "about" dialog: the app name and its version. */
public class AboutDialog extends Dialog {

	public AboutDialog(Context context, int theme) {
		super(context, theme);
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		TextView text = new TextView(context);
		text.setPadding(48, 48, 48, 48);
		text.setText(context.getString(R.string.app_name) + " " + version);
		setContentView(text);
		setCanceledOnTouchOutside(true);
	}
}

/*
 * Shows the app's name followed by its version name in a single padded text view, inside a dialog
 * that closes on a tap outside it.
 */
package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.obsavel.videoeditor.util.DeviceUtil;
import com.videostar.maker.star.R;

/** The settings screen's "about" dialog: the app name and its version. */
public class AboutDialog extends Dialog {

	public AboutDialog(Context context, int theme) {
		super(context, theme);
		TextView text = new TextView(getContext());
		// The padding is in raw pixels, so its visible size changes with screen density.
		text.setPadding(48, 48, 48, 48);
		text.setText(context.getString(R.string.app_name) + " " + DeviceUtil.getVersionName(context));
		setContentView(text);
		setCanceledOnTouchOutside(true);
	}
}

package com.obsavel.videoeditor.tool;

import android.app.Dialog;
import android.content.Context;

/**
 * The app's dialog, in the theme it is given.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/** false keeps the dialog open when a touch lands outside it. */
	public void setOutsideCancelable(CustomDialog dialog, boolean cancelable) {
		dialog.setCanceledOnTouchOutside(cancelable);
	}
}

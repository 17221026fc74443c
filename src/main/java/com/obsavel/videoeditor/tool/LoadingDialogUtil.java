/*
 * Wraps a dialog that holds only a progress bar, and passes show, dismiss and isShowing straight
 * to it.
 */
package com.obsavel.videoeditor.tool;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.videostar.maker.star.R;

/**
 * A spinning wheel shown while something loads.
 */
public class LoadingDialogUtil {
	private final Dialog dialog;

	private LoadingDialogUtil(Context context) {
		dialog = new CustomDialog(context, R.style.fade_dialog_style);
		dialog.setContentView(new ProgressBar(context));
	}

	/**
	 * The constructor is private, so each call here builds a new, separate dialog.
	 */
	public static LoadingDialogUtil create(Context context) {
		return new LoadingDialogUtil(context);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}
}

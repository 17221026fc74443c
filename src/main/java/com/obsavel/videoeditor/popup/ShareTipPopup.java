package com.obsavel.videoeditor.popup;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.videostar.maker.star.R;

/** The tip shown over the studio after an export for QZone: its close button runs the close action. */
public class ShareTipPopup {
	private final OnClickListener closeListener;

	/**
	 * @param activity the screen the tip is shown over
	 * @param closeListener removes the tip
	 */
	public ShareTipPopup(Activity activity, OnClickListener closeListener) {
		this.closeListener = closeListener;
	}

	/** Wires the inflated tip (R.layout.qqzoneshare_activity_page_view). */
	public void attach(View tipView) {
		tipView.findViewById(R.id.share_tip_close).setOnClickListener(closeListener);
	}
}

package com.obsavel.videoeditor.tool;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tip bubble beside a view; a tap on it or outside it closes it.
 */
public class PopupTipUtil {

	/**
	 * Shows the text textRes next to anchor, moved by xOffset and yOffset dp: above the anchor
	 * when below is 0, under it when below is 1.
	 */
	public static void show(Activity activity, View anchor, int textRes, int xOffset, int yOffset, int below) {
		float density = activity.getResources().getDisplayMetrics().density;
		int padding = (int) (8 * density);
		TextView tip = new TextView(activity);
		tip.setText(textRes);
		tip.setTextColor(Color.WHITE);
		tip.setBackgroundColor(0xDD303030);
		tip.setPadding(padding, padding, padding, padding);
		final PopupWindow popup = new PopupWindow(tip, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		tip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		int y = below == 1 ? location[1] + anchor.getHeight() + (int) (yOffset * density)
				: location[1] - tip.getMeasuredHeight() - (int) (yOffset * density);
		popup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + (int) (xOffset * density), y);
	}
}

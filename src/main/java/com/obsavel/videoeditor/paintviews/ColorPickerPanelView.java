/*
 * Paints its whole background with the colour given to setColor, replacing any background drawable
 * it had before.
 */
package com.obsavel.videoeditor.paintviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Shows one colour. */
public class ColorPickerPanelView extends View {
	public ColorPickerPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		setBackgroundColor(color);
	}
}

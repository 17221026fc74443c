package com.obsavel.videoeditor.paintviews;

import android.content.Context;
import android.graphics.Paint;

/** A preview of the eraser size: a ring of that diameter. */
public class EraserSizeView extends PenSizeView {
	public EraserSizeView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
	}
}

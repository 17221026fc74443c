package com.obsavel.videoeditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A plain frame drawn over the editing square; touches pass through to the picture below. */
public class OverlayView extends View {
	private final Paint paint = new Paint();

	public OverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(4);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
	}
}

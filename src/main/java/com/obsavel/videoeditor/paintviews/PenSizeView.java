package com.obsavel.videoeditor.paintviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** A preview of the pen size: a dot of that diameter. */
public class PenSizeView extends View {
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int size;

	public PenSizeView(Context context) {
		super(context);
	}

	/** Shows a dot of the size in the colour; the painter type (1 pen, 2 eraser) is not drawn. */
	public void setPreview(int size, int color, int painterType) {
		this.size = size;
		paint.setColor(color);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int side = size + 2 * (int) paint.getStrokeWidth() + 2;
		setMeasuredDimension(resolveSize(side, widthMeasureSpec), resolveSize(side, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, paint);
	}
}

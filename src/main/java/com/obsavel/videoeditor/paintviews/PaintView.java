package com.obsavel.videoeditor.paintviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.obsavel.videoeditor.listener.PaintCallback;
import com.obsavel.videoeditor.paintutils.PaintConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawing canvas: a background colour, a background bitmap and, above them, the strokes the
 * finger draws with the current painter (1 pen, 2 eraser) over a foreground bitmap. The strokes
 * form the undo/redo history.
 */
public class PaintView extends View {
	private final int width, height;
	private final Rect bounds;
	/** Foreground bitmap and strokes drawn so far, without the background. */
	private final Bitmap strokeLayer;
	private final Canvas strokeCanvas;
	private Bitmap foreBitmap, backgroundBitmap;
	private int backgroundColor = PaintConstants.DEFAULT_COLOR;
	private int painterType = 1;
	private int penColor = PaintConstants.DEFAULT_COLOR;
	private int penSize = 12, eraserSize = 40;
	/** The strokes; the first {@link #applied} of them are on the canvas, the rest can be redone. */
	private final List<Stroke> strokes = new ArrayList<Stroke>();
	private int applied;
	private Stroke current;
	private PaintCallback callBack;

	private static class Stroke {
		final Path path = new Path();
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public PaintView(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
		bounds = new Rect(0, 0, width, height);
		strokeLayer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		strokeCanvas = new Canvas(strokeLayer);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(backgroundColor);
		if (backgroundBitmap != null) {
			canvas.drawBitmap(backgroundBitmap, null, bounds, null);
		}
		canvas.drawBitmap(strokeLayer, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (callBack != null) {
				callBack.onPaintStart();
			}
			current = new Stroke();
			Paint paint = current.paint;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			if (painterType == 2) {
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				paint.setStrokeWidth(eraserSize);
			} else {
				paint.setColor(penColor);
				paint.setStrokeWidth(penSize);
			}
			current.path.moveTo(x, y);
			current.path.lineTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (current == null) {
				return false;
			}
			current.path.lineTo(x, y);
			break;
		default:
			return false;
		}
		strokeCanvas.drawPath(current.path, current.paint);
		invalidate();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A new stroke drops the strokes that were undone.
			strokes.subList(applied, strokes.size()).clear();
			strokes.add(current);
			applied = strokes.size();
			current = null;
			if (callBack != null) {
				callBack.onPaintFinish();
			}
		}
		return true;
	}

	/** Draws the foreground bitmap and the applied strokes onto the stroke layer again. */
	public void refresh() {
		strokeLayer.eraseColor(0);
		if (foreBitmap != null) {
			strokeCanvas.drawBitmap(foreBitmap, null, bounds, null);
		}
		for (int i = 0; i < applied; i++) {
			strokeCanvas.drawPath(strokes.get(i).path, strokes.get(i).paint);
		}
		invalidate();
	}

	/** What the view shows: background colour, background bitmap and strokes. */
	public Bitmap getSnapShoot() {
		Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		draw(new Canvas(shot));
		return shot;
	}

	public boolean canUndo() {
		return applied > 0;
	}

	public boolean canRedo() {
		return applied < strokes.size();
	}

	public void undo() {
		if (canUndo()) {
			applied--;
			refresh();
		}
	}

	public void redo() {
		if (canRedo()) {
			applied++;
			refresh();
		}
	}

	/** Removes the strokes and their history; with clearForeground also the foreground bitmap. */
	public void clearPaint(boolean clearForeground) {
		strokes.clear();
		applied = 0;
		if (clearForeground) {
			foreBitmap = null;
		}
		refresh();
	}

	/** Puts a copy of the bitmap under the strokes (the caller may recycle its own). */
	public void setForeBitMap(Bitmap bitmap) {
		foreBitmap = copy(bitmap);
		refresh();
	}

	/** Shows a copy of the bitmap above the background colour (the caller may recycle its own). */
	public void setBackgroundBitmap(Bitmap bitmap) {
		backgroundBitmap = copy(bitmap);
		invalidate();
	}

	private Bitmap copy(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap copy = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(copy).drawBitmap(bitmap, null, bounds, null);
		return copy;
	}

	public void setBackGroundColor(int color) {
		backgroundColor = color;
		invalidate();
	}

	public int getBackGroundColor() {
		return backgroundColor;
	}

	public void setCallBack(PaintCallback callBack) {
		this.callBack = callBack;
	}

	public void setCurrentPainterType(int type) {
		painterType = type;
	}

	public int getCurrentPainter() {
		return painterType;
	}

	public void setPenColor(int color) {
		penColor = color;
	}

	public int getPenColor() {
		return penColor;
	}

	public void setPenSize(int size) {
		penSize = size;
	}

	public int getPenSize() {
		return penSize;
	}

	public void setEraserSize(int size) {
		eraserSize = size;
	}
}

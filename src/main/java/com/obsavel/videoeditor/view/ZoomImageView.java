package com.obsavel.videoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.obsavel.videoeditor.activity.EditorPhotoActivity;

import org.xvideo.videoeditor.database.MediaClip;

/**
 * The picture of a clip in the editing square: a pinch zooms it, a drag moves it and
 * {@link #rotate()} turns it by 90 degrees; {@link #applyToClip} writes that state into a clip.
 */
public class ZoomImageView extends ImageView {
	private final ScaleGestureDetector scaleDetector;
	/** Rotation the clip had when the view was made, in degrees. */
	private final int startRotation;
	/**
	 * Rotation added here, zoom over the fitted size, and offset of the picture's centre as
	 * fractions of the square's side; zoom and offset start from the clip's stored state.
	 */
	private int rotation;
	private float zoom;
	private float offsetX, offsetY;
	private float lastX, lastY;
	/** Size of the shown picture as fractions of the square's sides. */
	private float shownWidth, shownHeight;

	public ZoomImageView(Context context, MediaClip clip, AttributeSet attrs) {
		super(context, attrs);
		startRotation = clip.video_rotate;
		zoom = clip.zoomScale;
		offsetX = clip.zoomOffsetX;
		offsetY = clip.zoomOffsetY;
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoom *= detector.getScaleFactor();
						updateMatrix();
						return true;
					}
				});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		updateMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// When the first finger lifts, the drag goes on with the other one.
		int i = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		float x = event.getX(i), y = event.getY(i);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
				&& !scaleDetector.isInProgress()) {
			offsetX += (x - lastX) / getWidth();
			offsetY += (y - lastY) / getHeight();
			updateMatrix();
		}
		lastX = x;
		lastY = y;
		return true;
	}

	/** Turns the picture clockwise by 90 degrees. */
	public void rotate() {
		rotation = (rotation + 90) % 360;
		updateMatrix();
	}

	/**
	 * Writes the state into the clip: its rotation, and the zoom and offset of the picture in the
	 * square. For the preview copy the values the renderer reads from EditorPhotoActivity are set
	 * as well.
	 */
	public MediaClip applyToClip(MediaClip clip, boolean preview) {
		clip.video_rotate = (startRotation + rotation) % 360;
		if (rotation != 0) {
			clip.rotate_changed = true;
		}
		clip.zoomScale = zoom;
		clip.zoomOffsetX = offsetX;
		clip.zoomOffsetY = offsetY;
		if (preview) {
			EditorPhotoActivity.scaleX = shownWidth;
			EditorPhotoActivity.scaleY = shownHeight;
			EditorPhotoActivity.offsetX = offsetX;
			EditorPhotoActivity.offsetY = offsetY;
		}
		return clip;
	}

	/** Fits the turned picture into the square, then zooms it and moves it by the offset. */
	private void updateMatrix() {
		Drawable d = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d == null || w <= 0 || h <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		boolean turned = rotation % 180 != 0;
		float scale = zoom * Math.min((float) w / (turned ? dh : dw), (float) h / (turned ? dw : dh));
		shownWidth = scale * (turned ? dh : dw) / w;
		shownHeight = scale * (turned ? dw : dh) / h;
		Matrix m = new Matrix();
		m.postTranslate(-dw / 2f, -dh / 2f);
		m.postRotate(rotation);
		m.postScale(scale, scale);
		m.postTranslate(w / 2f + offsetX * getWidth(), h / 2f + offsetY * getHeight());
		setImageMatrix(m);
	}
}

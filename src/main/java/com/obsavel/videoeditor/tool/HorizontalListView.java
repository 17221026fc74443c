/*
 * Lays out one square child per adapter item, each as wide as the view is high, side by side and
 * shifted left by a scroll offset that dragging changes. A gesture that moves beyond the touch
 * slop is a drag; otherwise its release is a tap, and in delete mode a tap on an item's top-right
 * mark deletes the clip at that index from the media database. Children are rebuilt from the
 * adapter whenever the data changes, with no view reuse.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;

/**
 * A strip of square items side by side, dragged sideways. With {@link #setDelete(boolean)} each
 * item shows a delete mark at its top right; tapping it removes that clip from the MediaDatabase
 * given by {@link #setMediaDB(MediaDatabase)}.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	/** Told about each deleted clip (its media type and path), then that the delete is done. */
	public interface OnDeleteListener {
		void onItemDelete(int type, String path);

		void onDeleteFinish();
	}

	private ListAdapter adapter;
	private MediaDatabase mediaDB;
	private boolean delete;
	private OnDeleteListener deleteListener;
	private boolean dataChanged;
	private int offset;
	private float downX, lastX;
	private boolean dragging;
	private final int touchSlop;
	private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Any adapter change marks the children stale, so the next layout recreates all of them.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		markPaint.setStrokeWidth(3);
		setWillNotDraw(false);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// The adapter must not be null.
		adapter.registerDataSetObserver(observer);
		// Calling the observer directly forces a full rebuild on the next layout even if the
		// adapter never reports a change.
		observer.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	public void setMediaDB(MediaDatabase mediaDB) {
		this.mediaDB = mediaDB;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
		invalidate();
	}

	public void setDeleteListener(OnDeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int side = bottom - top;
		int count = adapter == null ? 0 : adapter.getCount();
		// A child count that differs from the adapter count also triggers a rebuild.
		if (dataChanged || getChildCount() != count) {
			dataChanged = false;
			removeAllViewsInLayout();
			for (int i = 0; i < count; i++) {
				addViewInLayout(adapter.getView(i, null, this), -1, new LayoutParams(side, side), true);
			}
		}
		// Keeps the offset between 0 and the content width minus the view width: 5 items of side
		// 100 in a view 300 wide allow at most 200. When the content is narrower than the view,
		// the upper bound is negative and the offset becomes 0.
		offset = Math.max(0, Math.min(offset, count * side - (right - left)));
		int spec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.measure(spec, spec);
			child.layout(i * side - offset, 0, (i + 1) * side - offset, side);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!delete) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The mark's radius is a sixth of the item height and its centre sits one radius in
			// from the top-right corner, so the circle fills the top-right third-by-third square
			// that tap treats as the delete area.
			float r = child.getHeight() / 6f, cx = child.getRight() - r, cy = child.getTop() + r;
			markPaint.setColor(Color.RED);
			canvas.drawCircle(cx, cy, r, markPaint);
			markPaint.setColor(Color.WHITE);
			canvas.drawLine(cx - r / 2, cy - r / 2, cx + r / 2, cy + r / 2, markPaint);
			canvas.drawLine(cx - r / 2, cy + r / 2, cx + r / 2, cy - r / 2, markPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger has gone past the slop, the gesture stays a drag until the next
			// down, so its release is not taken as a tap.
			dragging |= Math.abs(x - downX) > touchSlop;
			if (dragging) {
				// Moving the finger left raises the offset and shows later items; onLayout applies
				// the offset and clamps it.
				offset += (int) (lastX - x);
				lastX = x;
				requestLayout();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				tap(x, event.getY());
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void tap(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x < child.getLeft() || x >= child.getRight()) {
				continue;
			}
			// Items are square, so the height also serves as the mark's width; y needs no child
			// top because every child is laid out from the top at 0.
			if (delete && x > child.getRight() - child.getHeight() / 3 && y < child.getHeight() / 3) {
				deleteClip(i);
			}
			return;
		}
	}

	private void deleteClip(int position) {
		// The item index is used as the index into the database's clip array, so the adapter must
		// list the clips in that order. The media database and the delete listener must both be
		// set before delete mode is used.
		MediaClip clip = mediaDB.getClipArray().get(position);
		mediaDB.deleteClip(clip.path);
		deleteListener.onItemDelete(clip.mediaType, clip.path);
		// Marks the data as changed so the next layout rebuilds the strip from the adapter.
		observer.onChanged();
		deleteListener.onDeleteFinish();
	}
}

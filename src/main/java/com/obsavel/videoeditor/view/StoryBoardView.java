package com.obsavel.videoeditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.obsavel.videoeditor.adapter.ClipGridAdapter;
import com.videostar.maker.star.R;

import org.xvideo.videoeditor.database.MediaClip;

import java.util.ArrayList;

/**
 * The chooser's storyboard: the project's clips in order. A clip's delete mark takes it out of the
 * project; a long press picks a clip up and the next tap on a clip puts it at that place.
 */
public class StoryBoardView extends GridView {

	public interface OnClipRemovedListener {
		void onClipRemoved(MediaClip clip);
	}

	public interface OnMoveListener {
		void onMove(int start, int end);
	}

	private ArrayList<MediaClip> clips = new ArrayList<>();
	private OnClipRemovedListener removedListener;
	private OnMoveListener moveListener;
	/** Position of the clip picked up by a long press, -1 when none. */
	private int pickedPosition = -1;

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return clips.size();
		}

		@Override
		public Object getItem(int position) {
			return clips.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.storyboard_item, parent, false);
			}
			view.setSelected(position == pickedPosition);
			ImageView thumb = (ImageView) view.findViewById(R.id.storyboard_item_thumb);
			ClipGridAdapter.showThumbnail(thumb, clips.get(position).path);
			thumb.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					pickedPosition = position;
					notifyDataSetChanged();
					return true;
				}
			});
			thumb.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					drop(position);
				}
			});
			view.findViewById(R.id.storyboard_item_delete).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					remove(position);
				}
			});
			return view;
		}
	};

	public StoryBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(adapter);
	}

	/** The grid whose item clicks the screen listens to. */
	public GridView getSortClipGridView() {
		return this;
	}

	public void setOnDeleteClipListener(OnClipRemovedListener listener) {
		removedListener = listener;
	}

	public void setMoveListener(OnMoveListener listener) {
		moveListener = listener;
	}

	/** Shows the clips of the list, which the delete marks and moves change in place. */
	public void setData(ArrayList<MediaClip> clips) {
		this.clips = clips;
		pickedPosition = -1;
		adapter.notifyDataSetChanged();
	}

	private void remove(int position) {
		MediaClip clip = clips.remove(position);
		pickedPosition = -1;
		adapter.notifyDataSetChanged();
		if (removedListener != null) {
			removedListener.onClipRemoved(clip);
		}
	}

	/** Puts the picked-up clip at position. */
	private void drop(int position) {
		int start = pickedPosition;
		pickedPosition = -1;
		if (start >= 0 && start != position) {
			clips.add(position, clips.remove(start));
			if (moveListener != null) {
				moveListener.onMove(start, position);
			}
		}
		adapter.notifyDataSetChanged();
	}
}

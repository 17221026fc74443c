/*
 * Holds a list of MediaClip and shows each as a center-cropped ImageView whose bitmap
 * MediaDatabase.makeThumbnail builds on every bind, with no caching between binds.
 */
package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obsavel.videoeditor.tool.HorizontalListView;

import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;

import java.util.ArrayList;
import java.util.List;

/** The thumbnails of a project's image clips, for the works strip. */
public class ClipAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Starts empty so getCount is 0 until setClipList is called.
	 */
	private List<MediaClip> clips = new ArrayList<MediaClip>();

	/** The type and the list view are not used here. */
	public ClipAdapter(Context context, int type, HorizontalListView listView) {
		this.context = context;
	}

	public void setClipList(ArrayList<MediaClip> clips) {
		// Keeps the caller's list itself, not a copy, and redraws; later changes to that list show
		// only after another notify.
		this.clips = clips;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return clips.size();
	}

	@Override
	public MediaClip getItem(int position) {
		return clips.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		view.setPadding(2, 2, 2, 2);
		// The thumbnail is made on the calling UI thread each time the row is bound.
		view.setImageBitmap(MediaDatabase.makeThumbnail(getItem(position)));
		return view;
	}
}

/*
 * Keeps the folder list the chooser hands in and binds each folder to an inflated row: name, clip
 * count and, through ClipGridAdapter.showThumbnail, the first clip's thumbnail from the shared
 * cache or its worker thread.
 */
package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsavel.videoeditor.tool.FolderInfo;
import com.videostar.maker.star.R;

import java.util.ArrayList;
import java.util.List;

/** The chooser's folder list: each folder's name, clip count and the thumbnail of its first clip. */
public class FolderListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private List<FolderInfo> folders = new ArrayList<>();

	public FolderListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setFolders(List<FolderInfo> folders) {
		// A null list becomes an empty one so getCount and getView never meet null.
		this.folders = folders != null ? folders : new ArrayList<FolderInfo>();
		notifyDataSetChanged();
	}

	public List<FolderInfo> getFolders() {
		return folders;
	}

	public void release() {
		// Only swaps in an empty list; the adapter's observers are not notified here.
		folders = new ArrayList<>();
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public Object getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.folder_list_item, parent, false);
		}
		FolderInfo folder = folders.get(position);
		// A folder whose clips are null or empty counts 0.
		int count = folder.clips != null ? folder.clips.size() : 0;
		((TextView) view.findViewById(R.id.folder_item_name)).setText(folder.name);
		((TextView) view.findViewById(R.id.folder_item_count)).setText(String.valueOf(count));
		// With no clips the path is null: showThumbnail clears the image, tags the view null and
		// starts no work, so a thumbnail still pending for an earlier folder on this recycled row
		// is not set.
		ClipGridAdapter.showThumbnail((ImageView) view.findViewById(R.id.folder_item_thumb),
				count > 0 ? folder.clips.get(0).path : null);
		return view;
	}
}

package com.obsavel.videoeditor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.videostar.maker.star.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Shows a list of files, each a map with "name" (the text shown) and "path", as in the output
 * files and the studio's lists.
 */
public class FileListAdapter extends BaseAdapter {
	private List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

	/** Replaces the shown list. */
	public void setData(List<HashMap<String, Object>> list) {
		data = list;
		notifyDataSetChanged();
	}

	/** Inflates a list of this adapter's files, with its text for an empty list and its tap action. */
	public View inflateList(LayoutInflater inflater, ViewGroup container, int emptyTextId, OnItemClickListener listener) {
		View view = inflater.inflate(R.layout.file_list, container, false);
		ListView list = (ListView) view.findViewById(R.id.file_list);
		TextView empty = (TextView) view.findViewById(R.id.file_list_empty);
		empty.setText(emptyTextId);
		list.setEmptyView(empty);
		list.setAdapter(this);
		list.setOnItemClickListener(listener);
		return view;
	}

	/** The files of a folder, newest first, as "name"/"path" maps; none when it is missing. */
	public static List<HashMap<String, Object>> listFiles(File dir) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		File[] files = dir.listFiles();
		if (files == null) {
			return list;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		for (File file : files) {
			if (file.isFile()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", file.getName());
				map.put("path", file.getPath());
				list.add(map);
			}
		}
		return list;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		view.setText((String) getItem(position).get("name"));
		return view;
	}
}

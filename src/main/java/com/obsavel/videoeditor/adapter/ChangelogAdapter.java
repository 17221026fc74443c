/*
 * Wraps a list of changelog entries and shows each as a padded TextView built in code, with no
 * layout file.
 */
package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** The changelog list: one row of text for each entry that Tools.parseChangelog gives. */
public class ChangelogAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList entries;

	public ChangelogAdapter(Context context, ArrayList entries) {
		this.context = context;
		this.entries = entries;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is used only when it is a TextView; any other kind is replaced by a new
		// one.
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		text.setPadding(24, 16, 24, 16);
		// String.valueOf accepts any element of the raw list; a null entry shows as "null".
		text.setText(String.valueOf(entries.get(position)));
		return text;
	}
}

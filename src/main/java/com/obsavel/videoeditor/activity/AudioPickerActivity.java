package com.obsavel.videoeditor.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * The audio picker: lists the audio files MediaStore knows by file name; a tap returns result code 1 with the
 * file's path in "extra_data", back returns RESULT_CANCELED.
 */
public class AudioPickerActivity extends ListActivity {
	private final ArrayList<String> paths = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> names = new ArrayList<>();
		Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.DATA }, null, null, MediaStore.Audio.Media.DATA);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
				names.add(new File(cursor.getString(0)).getName());
			}
			cursor.close();
		}
		setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		setResult(1, new Intent().putExtra("extra_data", paths.get(position)));
		finish();
	}
}

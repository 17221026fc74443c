/*
 * Shows the files of three output folders, one folder type at a time, in a single list. The file
 * lists are read on a worker thread, and ExportHandler is told to show them. A tap on the type
 * label cycles both the type name and the empty-folder text and swaps the list's data. A long
 * press renames or deletes a file, and each change is sent to ExportHandler as a message carrying
 * the list position.
 */
package com.obsavel.videoeditor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.videostar.maker.star.R;
import com.obsavel.videoeditor.adapter.FileListAdapter;
import com.obsavel.videoeditor.manager.PathManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The output files: the files of the three output folders, one folder type shown at a time. A tap
 * on the type moves to the next; a long press on a file renames or deletes it. The lists are
 * loaded on a worker thread, and {@link ExportHandler} shows them and every change.
 */
public class ExportActivity extends BaseActivity implements OnClickListener, OnItemLongClickListener {
	/** The text shown for an empty folder of each type, as ExportHandler shows it. */
	private static final int[] EMPTY_TEXTS = { R.string.outputpath_info1, R.string.outputpath_info2, R.string.outputpath_info3 };

	/**
	 * The handler and the lists live in package-visible fields, which ExportHandler is given
	 * through its constructor.
	 */
	Context context;
	FileListAdapter adapter = new FileListAdapter();
	TextView folderTypeText;
	TextView emptyInfoText;
	String[] folderTypes;
	/**
	 * These lists start empty and are replaced as a whole by the worker thread, so a type picked
	 * before loading ends shows nothing.
	 */
	List<HashMap<String, Object>> primaryFiles = new ArrayList<HashMap<String, Object>>();
	List<HashMap<String, Object>> secondaryFiles = new ArrayList<HashMap<String, Object>>();
	List<HashMap<String, Object>> otherFiles = new ArrayList<HashMap<String, Object>>();
	private ExportHandler handler;
	/**
	 * Index into both folderTypes and EMPTY_TEXTS; 0 is the type shown first.
	 */
	private int folderIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.export_activity);
		context = this;
		handler = new ExportHandler(this);
		folderTypes = getResources().getStringArray(R.array.export_folder_types);
		folderTypeText = (TextView) findViewById(R.id.export_folder_type);
		folderTypeText.setText(folderTypes[0]);
		folderTypeText.setOnClickListener(this);
		emptyInfoText = (TextView) findViewById(R.id.file_list_empty);
		emptyInfoText.setText(EMPTY_TEXTS[0]);
		ListView list = (ListView) findViewById(R.id.file_list);
		list.setEmptyView(emptyInfoText);
		list.setAdapter(adapter);
		list.setOnItemLongClickListener(this);
		// Reading folders can be slow, so it runs off the main thread; message 0 then tells the
		// handler that all three lists are ready.
		new Thread() {
			@Override
			public void run() {
				primaryFiles = FileListAdapter.listFiles(new File(PathManager.getProjectPath(5)));
				secondaryFiles = FileListAdapter.listFiles(new File(PathManager.getProjectPath(6)));
				otherFiles = FileListAdapter.listFiles(new File(PathManager.getProjectPath(7)));
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/** Shows the next folder type. */
	@Override
	public void onClick(View v) {
		// The index wraps around: with three types, index 2 goes back to 0. EMPTY_TEXTS has three
		// entries, so folderTypes may hold no more than three.
		folderIndex = (folderIndex + 1) % folderTypes.length;
		folderTypeText.setText(folderTypes[folderIndex]);
		emptyInfoText.setText(EMPTY_TEXTS[folderIndex]);
		// Any index past 1 maps to the third list.
		adapter.setData(folderIndex == 0 ? primaryFiles : folderIndex == 1 ? secondaryFiles : otherFiles);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// Each entry is a map holding at least "name" and "path".
		final HashMap<String, Object> file = adapter.getItem(position);
		new AlertDialog.Builder(this).setTitle((String) file.get("name"))
				.setItems(new String[] { getString(R.string.export_rename), getString(R.string.export_delete) },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Item 0 is rename and item 1 is delete, in the order of the items
								// array.
								if (which == 0) {
									rename(position, new File((String) file.get("path")));
								} else if (new File((String) file.get("path")).delete()) {
									// Message 2 carries the list position of the deleted file;
									// nothing is sent if the delete fails.
									handler.obtainMessage(2, position).sendToTarget();
								}
							}
						}).show();
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	/** Asks for the new name; a name that another file has already is not taken. */
	private void rename(final int position, final File from) {
		final EditText input = new EditText(this);
		input.setText(from.getName());
		new AlertDialog.Builder(this).setTitle(R.string.export_rename).setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Spaces at either end of the typed name are dropped. An empty name
						// resolves to the folder itself, which exists, so nothing is renamed.
						File to = new File(from.getParent(), input.getText().toString().trim());
						// The exists check stops renameTo from replacing another file, which it
						// may otherwise do.
						if (!to.exists() && from.renameTo(to)) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							// The position goes in as a string, next to the new name and path,
							// under message 1.
							map.put("index", String.valueOf(position));
							map.put("name", to.getName());
							map.put("path", to.getPath());
							handler.obtainMessage(1, map).sendToTarget();
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}

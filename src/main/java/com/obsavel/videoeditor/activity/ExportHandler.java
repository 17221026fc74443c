/*
 * Handles messages posted to the export screen, applying each one to the file list that matches
 * the folder label currently shown. Message 0 refreshes the adapter, 1 renames an entry in place,
 * and 2 removes one; both edits construct a ClipImporter for the affected file and set
 * MainActivity.filesChanged. Every case reads and writes the activity's lists and views directly,
 * so messages are expected to be handled on the UI thread.
 */
package com.obsavel.videoeditor.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.videostar.maker.star.R;
import com.obsavel.videoeditor.media.ClipImporter;
import com.obsavel.videoeditor.tool.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

class ExportHandler extends Handler
{
	final ExportActivity activity;

	ExportHandler(ExportActivity activity)
	{
		this.activity = activity;
	}

	public void handleMessage(Message msg)
	{
		// Pick the file list that belongs to the folder currently shown
		List<HashMap<String, Object>> files;
		// Matching is by the label text: the first folder type selects primaryFiles, the second
		// secondaryFiles, and any other text falls back to otherFiles.
		if (activity.folderTypeText.getText().toString().equals(activity.folderTypes[0]))
		{
			files = activity.primaryFiles;
		}
		else if (activity.folderTypeText.getText().toString().equals(activity.folderTypes[1]))
		{
			files = activity.secondaryFiles;
		}
		else
		{
			files = activity.otherFiles;
		}
		
		switch (msg.what)
		{
		case 0:
		{
			// An empty list leaves the adapter's current data untouched.
			if (files.size() > 0)
			{
				LogUtil.debug("UNIPLAYER", "receive update listview msg");
				activity.adapter.setData(files);
			}
		}
			break;
		case 1:
			// msg.obj must be a map whose "index" value is a decimal String; a non-numeric value
			// makes parseInt throw.
			HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
			int index = Integer.parseInt((String) map.get("index"));
			// Only the upper bound is checked: with three files, index 2 passes (2 <= 2) and index
			// 3 is silently dropped.
			if (index <= files.size() - 1)
			{
				HashMap<String, Object> entry = files.get(index);
				entry.put("name", map.get("name"));
				entry.put("path", map.get("path"));
				LogUtil.debug("cxs", "path=" + map.get("path"));
				activity.adapter.setData(files);
				new ClipImporter(activity.context,
						new File((String) map.get("path")));
				MainActivity.filesChanged = true;
			}
			break;
		case 2:
			int position = (Integer) msg.obj;
			if (position <= files.size() - 1)
			{
				HashMap<String, Object> entry = files.get(position);
				// The path is read before the entry is removed, because it is still needed
				// afterwards to build the ClipImporter.
				String path = (String) entry.get("path");
				files.remove(position);
				activity.adapter.setData(files);
				new ClipImporter(activity.context,
						new File(path));
				MainActivity.filesChanged = true;
				if (activity.primaryFiles.size() == 0)
				{
					activity.emptyInfoText.setVisibility(View.VISIBLE);
					activity.emptyInfoText.setText(activity.getResources().getString(R.string.outputpath_info1));
				}
				else
				{
					activity.emptyInfoText.setVisibility(View.GONE);
				}
				// This check on the shown list always sets the final visibility and text,
				// replacing whatever the primaryFiles check above set; each folder type has its
				// own empty message.
				if (files.size() == 0)
				{
					activity.emptyInfoText.setVisibility(View.VISIBLE);
					if (activity.folderTypeText.getText().toString().equals(activity.folderTypes[0]))
					{
						activity.emptyInfoText.setText(activity.getResources().getString(R.string.outputpath_info1));
					}
					else if (activity.folderTypeText.getText().toString().equals(activity.folderTypes[1]))
					{
						activity.emptyInfoText.setText(activity.getResources().getString(R.string.outputpath_info2));
					}
					else
					{
						activity.emptyInfoText.setText(activity.getResources().getString(R.string.outputpath_info3));
					}
				}
				else
				{
					activity.emptyInfoText.setVisibility(View.GONE);
				}
			}
			break;
		}
	}
}

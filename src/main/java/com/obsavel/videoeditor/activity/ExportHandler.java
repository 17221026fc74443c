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

/**
 * Runs on its looper. "what" 0 refreshes the shown list, 1 replaces the name and path of one
 * entry, 2 removes one entry and updates the empty-folder text.
 */
class ExportHandler extends Handler
{
	final ExportActivity activity;

	ExportHandler(ExportActivity activity)
	{
		this.activity = activity;
	}

	public void handleMessage(Message paramMessage)
	{
		// Pick the file list that belongs to the folder currently shown
		List localObject;
		// The list is chosen by matching the label text; any text other than the first two folder
		// types falls through to otherFiles.
		if (activity.folderTypeText.getText().toString().equals(activity.folderTypes[0]))
		{
			localObject = activity.primaryFiles;
		}
		else if (activity.folderTypeText.getText().toString().equals(activity.folderTypes[1]))
		{
			localObject = activity.secondaryFiles;
		}
		else
		{
			localObject = activity.otherFiles;
		}
		
		switch (paramMessage.what)
		{
		case 0:
		{
			// An empty list is never pushed to the adapter here.
			if (((List<?>) localObject).size() > 0)
			{
				LogUtil.debug("UNIPLAYER", "receive update listview msg");
				activity.adapter.setData(localObject);
			}
		}
			break;
		case 1:
			HashMap map = (HashMap<String, Object>) paramMessage.obj;
			// The index arrives as a string under "index"; non-numeric text throws
			// NumberFormatException.
			int index = Integer.parseInt((String) map.get("index"));
			if (index <= ((List<?>) localObject).size() - 1)
			{
				HashMap map2 = (HashMap<String, Object>) ((List<?>) localObject)
						.get(index);
				map2.put("name", map.get("name"));
				map2.put("path", map.get("path"));
				LogUtil.debug("cxs", "path=" + (String) map.get("path"));
				activity.adapter.setData(localObject);
				new ClipImporter(activity.context,
						new File((String) map.get("path")));
				MainActivity.filesChanged = true;
			}
			break;
		case 2:
			int position = (Integer) (paramMessage.obj);
			if (position <= ((List<?>) localObject).size() - 1)
			{
				HashMap<String, Object> map3 = (HashMap<String, Object>) ((List<?>) localObject)
						.get(position);
				// The path is read before removal, while the entry still exists.
				String localObject2 = (String) map3.get("path");
				((List<?>) localObject).remove(position);
				activity.adapter.setData(localObject);
				new ClipImporter(activity.context,
						new File((String) localObject2));
				MainActivity.filesChanged = true;
				// This result is provisional: the check on the current list below always sets the
				// final visibility.
				if (activity.primaryFiles.size() == 0)
				{
					activity.emptyInfoText.setVisibility(View.VISIBLE);
					activity.emptyInfoText.setText(activity.getResources().getString(R.string.outputpath_info1));
				}
				else
				{
					activity.emptyInfoText.setVisibility(View.GONE);
				}
				if (((List<?>) localObject).size() == 0)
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
};

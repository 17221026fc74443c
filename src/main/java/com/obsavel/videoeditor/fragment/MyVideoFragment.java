/*
 * Lists the files of the folder PathManager.getProjectPath(5) names, newest first, rescanning on
 * every resume so new exports appear, and sends a tapped file to whatever app handles video.
 */
package com.obsavel.videoeditor.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.videostar.maker.star.R;
import com.obsavel.videoeditor.adapter.FileListAdapter;
import com.obsavel.videoeditor.manager.PathManager;

import java.io.File;

/** The studio's video tab: the exported videos of the output folder; a tap plays one. */
public class MyVideoFragment extends Fragment implements OnItemClickListener {
	private FileListAdapter adapter = new FileListAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return adapter.inflateList(inflater, container, R.string.studio_no_video, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A missing folder gives an empty list, which shows the no-video text.
		adapter.setData(FileListAdapter.listFiles(new File(PathManager.getProjectPath(5))));
	}

	/** Opens the video with the system viewer. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File((String) adapter.getItem(position).get("path"))), "video/*");
		startActivity(intent);
	}
}

/*
 * Shows the draft box as a FileListAdapter list that is refilled from the application's draft
 * handler each time the page resumes. A tap asks the handler to open that draft's path and, if it
 * gives a MediaDatabase, starts EditorActivity with it.
 */
package com.obsavel.videoeditor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.videostar.maker.star.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.adapter.FileListAdapter;

import org.xvideo.videoeditor.database.MediaDatabase;

/** The studio's draft tab: the projects in the draft box; a tap opens one in the editor. */
public class DraftListFragment extends Fragment implements OnItemClickListener {
	private Context context;
	private FileListAdapter adapter = new FileListAdapter();

	/** For the system, which re-creates the page. */
	public DraftListFragment() {
	}

	/**
	 * Keeps the given context for starting the editor; the no-argument path takes the activity
	 * instead.
	 */
	public DraftListFragment(Context context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// After the system re-creates the page only the empty constructor has run, so the host
		// activity supplies the context.
		if (context == null) {
			context = getActivity();
		}
		return adapter.inflateList(inflater, container, R.string.studio_no_draft, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		adapter.setData(VideoEditorApplication.getInstance().getDraftBoxHandler().getDrafts());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MediaDatabase mediaDatabase = VideoEditorApplication.getInstance().getDraftBoxHandler()
				.openDraft((String) adapter.getItem(position).get("path"));
		if (mediaDatabase != null) {
			Intent intent = new Intent(context, EditorActivity.class);
			// The editor receives the project under "serializableImgData"; a null result opens
			// nothing.
			intent.putExtra("serializableImgData", mediaDatabase);
			context.startActivity(intent);
		}
	}
}

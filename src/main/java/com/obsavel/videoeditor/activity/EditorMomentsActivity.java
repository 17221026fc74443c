/*
 * Lists the project's clips by file name and thumbnail, building each thumbnail once and caching
 * it. A tap sends the whole project and the tapped position to EditorPhotoActivity. Its result
 * replaces the held project, minus one clip when deletion was asked, and the list redraws from the
 * new project. Back returns the current project with RESULT_OK.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.videostar.maker.star.R;
import com.obsavel.videoeditor.image.ImageRotator;
import com.obsavel.videoeditor.tool.ToastUtil;

import java.io.File;
import java.util.HashMap;

import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.VideoEditData;

/**
 * The editor's clip list: each clip with its name and thumbnail. A tap opens the clip in
 * EditorPhotoActivity, whose result 1115 stores the returned project or, with "isDelete", removes
 * that clip; the last clip stays, as the screens the editor opens need one. Leaving hands the
 * project back to EditorActivity.
 */
public class EditorMomentsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * This field is replaced by each returned project, and the adapter reads it on every call, so
	 * it always shows the latest project.
	 */
	private MediaDatabase mediaDatabase;
	private BaseAdapter adapter;
	/** Thumbnails by path and rotation. */
	private final HashMap<String, Bitmap> thumbnails = new HashMap<String, Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor_moments);
		mediaDatabase = (MediaDatabase) getIntent().getSerializableExtra("serializableImgData");
		adapter = new ClipListAdapter();
		ListView list = (ListView) findViewById(R.id.moments_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, EditorPhotoActivity.class);
		intent.putExtra("serializableImgData", mediaDatabase);
		intent.putExtra("itemPosition", position);
		startActivityForResult(intent, 1115);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other result codes, such as a cancelled edit, keep the project unchanged.
		if (resultCode == 1115 && data != null) {
			mediaDatabase = (MediaDatabase) data.getSerializableExtra("serializableImgData");
			if (data.getBooleanExtra("isDelete", false)) {
				// The returned project still holds the clip, so a size of 1 means removing it
				// would leave none; only the toast is shown.
				if (mediaDatabase.getClipArray().size() == 1) {
					ToastUtil.show(R.string.editor_keep_last_clip);
				} else {
					// The clip is removed by the position EditorPhotoActivity returns, or the
					// first clip if no position came back.
					mediaDatabase.getClipArray().remove(data.getIntExtra("itemPosition", 0));
				}
			}
			// The adapter reads mediaDatabase directly, so this is enough to show the replaced
			// project.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		// EditorActivity takes the project from "serializableImgData" and replaces its own with
		// it.
		Intent intent = new Intent(this, EditorActivity.class);
		intent.putExtra("serializableImgData", mediaDatabase);
		setResult(RESULT_OK, intent);
		finish();
	}

	/** A small picture of the clip: the image with its stored rotation, or a frame of the video. */
	private Bitmap thumbnail(MediaClip clip) {
		// The key includes the rotation as well as the path, so a rotated image gets a new
		// thumbnail while the old one stays cached; for example "a.jpg@0" and "a.jpg@90" are
		// separate entries.
		String key = clip.path + "@" + clip.video_rotate;
		Bitmap bitmap = thumbnails.get(key);
		if (bitmap == null) {
			bitmap = MediaDatabase.makeThumbnail(clip);
			// Video frames are used as MediaDatabase makes them; only images get their stored
			// rotation applied.
			if (clip.mediaType == VideoEditData.IMAGE_TYPE) {
				bitmap = ImageRotator.rotate(clip.video_rotate, bitmap, true);
			}
			thumbnails.put(key, bitmap);
		}
		return bitmap;
	}

	private class ClipListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mediaDatabase.getClipArray().size();
		}

		@Override
		public Object getItem(int position) {
			return mediaDatabase.getClip(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id because clips have no other id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and both their name and their picture are set again for
			// the new position.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_editor_moment, parent, false);
			}
			MediaClip clip = mediaDatabase.getClip(position);
			((TextView) convertView.findViewById(R.id.moment_name)).setText(new File(clip.path).getName());
			((ImageView) convertView.findViewById(R.id.moment_thumb)).setImageBitmap(thumbnail(clip));
			return convertView;
		}
	}
}

/*
 * Asks the system camera for a video, turns the returned content Uri into a file path, and
 * finishes with either RESULT_OK and three parallel one-entry lists or RESULT_CANCELED.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.obsavel.videoeditor.util.ChannelUtil;

import org.xvideo.videoeditor.database.SoundEntity;

import java.util.ArrayList;

/**
 * Records a video through the system camera and hands it back to the clip chooser as its capture
 * result: the paths, with filter 0 (none) and no sound for each.
 */
public class CameraActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera is requested only on a fresh start, because after recreation the earlier
		// request is still pending.
		if (savedInstanceState == null) {
			try {
				startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 1);
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture, missing data or a Uri that ChannelUtil cannot resolve all give a
		// null path.
		String path = resultCode == RESULT_OK && data != null && data.getData() != null
				? ChannelUtil.getPathFromUri(this, data.getData()) : null;
		if (path == null) {
			setResult(RESULT_CANCELED);
		} else {
			ArrayList<String> paths = new ArrayList<>();
			paths.add(path);
			ArrayList<Integer> filters = new ArrayList<>();
			filters.add(0);
			ArrayList<SoundEntity> sounds = new ArrayList<>();
			// The null entry keeps the sound list as long as the path list.
			sounds.add(null);
			Intent result = new Intent();
			result.putStringArrayListExtra("capture_data_path", paths);
			result.putIntegerArrayListExtra("capture_data_filter", filters);
			result.putExtra("capture_data_sound", sounds);
			setResult(RESULT_OK, result);
		}
		finish();
	}
}

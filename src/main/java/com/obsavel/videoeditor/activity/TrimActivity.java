package com.obsavel.videoeditor.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.videostar.maker.star.R;

import java.io.File;

/** The trim, video-to-mp3 and compress screen: shows and plays the clip it was given ("playlist" at "selected"). */
public class TrimActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clip_show_activity);
		String path = getIntent().getStringArrayListExtra("playlist").get(getIntent().getIntExtra("selected", 0));
		((TextView) findViewById(R.id.clip_show_name)).setText(new File(path).getName());
		VideoView video = (VideoView) findViewById(R.id.clip_show_video);
		video.setVideoPath(path);
		video.start();
	}
}

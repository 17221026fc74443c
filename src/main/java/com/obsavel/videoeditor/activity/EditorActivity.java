package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.videostar.maker.star.R;

import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;

/**
 * The editor hub: shows the project it was given (clip count and total length) and opens its
 * screens, each for its result; a result that brings a project back ("serializableImgData")
 * replaces this one.
 */
public class EditorActivity extends BaseActivity implements View.OnClickListener {
	/** The live editor, or null. */
	public static EditorActivity instance;
	/** Analytics events by FilterIdUtil.getTransitionIndex; entry 0 is no transition. */
	public static String[] transitionEvents = {"OUTPUT_TRANSITION_NONE", "OUTPUT_TRANSITION_FADE",
			"OUTPUT_TRANSITION_SLIDE", "OUTPUT_TRANSITION_ZOOM", "OUTPUT_TRANSITION_WIPE"};
	private MediaDatabase mediaDatabase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_editor);
		mediaDatabase = (MediaDatabase) getIntent().getSerializableExtra("serializableImgData");
		for (int id : new int[] { R.id.editor_add_clips, R.id.editor_clips, R.id.editor_draw, R.id.editor_voice }) {
			findViewById(id).setOnClickListener(this);
		}
		keepProject();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.editor_add_clips: {
			// The chooser opened without "input" adds to this project and returns it with result 4.
			Intent intent = new Intent(this, EditorChooseActivityNew.class);
			intent.putExtra("serializableImgData", mediaDatabase);
			intent.putExtra("load_type", getIntent().getStringExtra("load_type"));
			intent.putExtra("editortype", getIntent().getStringExtra("editor_type"));
			intent.putExtra("bottom_show", "true");
			startActivityForResult(intent, 4);
			break;
		}
		case R.id.editor_clips: {
			Intent intent = new Intent(this, EditorMomentsActivity.class);
			intent.putExtra("serializableImgData", mediaDatabase);
			startActivityForResult(intent, 0);
			break;
		}
		case R.id.editor_voice: {
			// The voice-over screen previews in a square as wide as the screen and returns with result 6.
			Intent intent = new Intent(this, ConfigVoiceActivity.class);
			intent.putExtra("serializableImgData", mediaDatabase);
			intent.putExtra("glWidthEditor", VideoEditorApplication.screenWidth);
			intent.putExtra("glHeightEditor", VideoEditorApplication.screenWidth);
			intent.putExtra("editorRenderTime", 0f);
			intent.putExtra("editorClipIndex", 0);
			startActivityForResult(intent, 6);
			break;
		}
		case R.id.editor_draw: {
			Intent intent = new Intent(this, PaintPadActivity.class);
			intent.putExtra("type", "isFromEditorActivity");
			intent.putExtra("clips_number", mediaDatabase.getClipArray().size());
			startActivityForResult(intent, 5);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MediaDatabase returned = data == null ? null
				: (MediaDatabase) data.getSerializableExtra("serializableImgData");
		if (returned != null) {
			if (resultCode == 5) {
				// The paint pad returns only the drawn clips: they are appended to this project.
				for (MediaClip clip : returned.getClipArray()) {
					mediaDatabase.addClip(clip);
				}
			} else {
				mediaDatabase = returned;
			}
			keepProject();
		}
	}

	/**
	 * Keeps the project as its draft (the clip chooser, left from here, counts it as saved) and
	 * shows its clip count and total length.
	 */
	private void keepProject() {
		VideoEditorApplication.getInstance().getDraftBoxHandler().saveDraft(mediaDatabase, true);
		((TextView) findViewById(R.id.editor_summary)).setText(getString(R.string.editor_summary,
				mediaDatabase.getClipArray().size(),
				SystemUtility.getTimeMinSecFormt(mediaDatabase.getTotalDuration())));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}

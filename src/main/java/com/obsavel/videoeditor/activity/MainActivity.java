package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.videostar.maker.star.R;
import com.obsavel.videoeditor.tool.FolderInfo;

import java.util.List;

/** The home screen: one entry for each screen a user opens from it. */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/** Set when the output files were renamed or deleted. */
	public static boolean filesChanged;
	/** Set after an export finished. */
	public static boolean exportFinished;
	public static String exportTag = "";
	/** Uri of the pending camera capture. */
	public static Uri captureUri;
	/** The clip chooser's cached folders, loaded for {@link #lastLoadType}. */
	public static List<FolderInfo> folderList;
	public static String lastLoadType;
	public static boolean hasNewClips;
	/** Ad network name; no ad network is set up here. */
	public static String adType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewGroup entries = (ViewGroup) findViewById(R.id.main_entries);
		for (int i = 0; i < entries.getChildCount(); i++) {
			entries.getChildAt(i).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_draw:
			startActivity(new Intent(this, PaintPadActivity.class).putExtra("type", "isFromMainActivity"));
			break;
		case R.id.main_my_studio:
			startActivity(new Intent(this, MyStudioActivity.class));
			break;
		case R.id.main_output_files:
			startActivity(new Intent(this, ExportActivity.class));
			break;
		case R.id.main_stickers:
			startActivity(new Intent(this, EmojiSettingActivity.class));
			break;
		case R.id.main_guide:
			startActivity(new Intent(this, FuncGuideActivity.class));
			break;
		case R.id.main_edit_video:
			openChooser("image/video", "editor_video", "true");
			break;
		case R.id.main_photo_slideshow:
			openChooser("image", "editor_photo", "true");
			break;
		case R.id.main_trim:
			openChooser("video", "trim", "false");
			break;
		case R.id.main_mp3:
			openChooser("video", "mp3", "false");
			break;
		case R.id.main_compress:
			openChooser("video", "compress", "false");
			break;
		case R.id.main_screenshot:
			openChooser("video", "shot", "false");
			break;
		case R.id.main_settings:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		default:
			break;
		}
	}

	/** Opens the clip chooser for a new project of the load type, for the editor type. */
	private void openChooser(String loadType, String editorType, String bottomShow) {
		Intent intent = new Intent(this, EditorChooseActivityNew.class);
		intent.putExtra("type", "input");
		intent.putExtra("load_type", loadType);
		intent.putExtra("editortype", editorType);
		intent.putExtra("bottom_show", bottomShow);
		startActivity(intent);
	}
}

package com.obsavel.videoeditor.activity;

import android.os.Bundle;

/** The editor the other screens hand a project to. */
public class EditorActivity extends BaseActivity {
	/** The live editor, or null. */
	public static EditorActivity instance;
	/** Analytics events by FilterIdUtil.getTransitionIndex; entry 0 is no transition. */
	public static String[] transitionEvents = {"OUTPUT_TRANSITION_NONE", "OUTPUT_TRANSITION_FADE",
			"OUTPUT_TRANSITION_SLIDE", "OUTPUT_TRANSITION_ZOOM", "OUTPUT_TRANSITION_WIPE"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
}

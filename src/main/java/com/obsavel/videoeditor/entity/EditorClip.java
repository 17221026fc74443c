package com.obsavel.videoeditor.entity;

import hl.productor.fxlib.MediaType;

/** A clip of the player-side list built by ClipManager; times in seconds. */
public class EditorClip {
	public MediaType type;
	/** Start on the project timeline. */
	public float gVideoClipStartTime;
	/** Start of the used part inside the source. */
	public float trimStartTime;
}

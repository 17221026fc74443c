package org.xvideo.videoeditor.database;

import java.io.Serializable;

/** A voice-over or music entry; times in ms. */
public class SoundEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String local_path;
	/** Part of the file used, and the file's length. */
	public int start_time;
	public int end_time;
	public int duration;
	public boolean isLoop;
	/** Place on the video timeline. */
	public int gVideoStartTime;
	public int gVideoEndTime;
	/** Video's share of the volume, 0..100; the sound gets the rest. */
	public int musicset_video = 50;
}

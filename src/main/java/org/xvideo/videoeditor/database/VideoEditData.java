package org.xvideo.videoeditor.database;

/** Media types of a {@link MediaClip}. */
public class VideoEditData {
	public static final int VIDEO_TYPE = 0;
	public static final int IMAGE_TYPE = 2;
}

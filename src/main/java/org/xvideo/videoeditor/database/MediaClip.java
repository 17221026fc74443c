package org.xvideo.videoeditor.database;

import com.obsavel.videoeditor.entity.FxFilterInfo;

import java.io.Serializable;
import java.util.ArrayList;

/** One clip (video or image) of a project. */
public class MediaClip implements Serializable {
	private static final long serialVersionUID = 1L;
	public String path;
	/** {@link VideoEditData#VIDEO_TYPE} or {@link VideoEditData#IMAGE_TYPE}. */
	public int mediaType;
	/** Length on the timeline, ms. */
	public int duration;
	/** Position in the project, set by MediaDatabase.updateIndex. */
	public int index;
	/** Added by the editor at the start or end of the project, not picked by the user. */
	public boolean isAppendClip;
	public int video_rotate;
	public boolean rotate_changed;
	/** Zoom over the size that fits the square, and offset of the picture's centre as fractions of the square's side. */
	public float zoomScale = 1f;
	public float zoomOffsetX;
	public float zoomOffsetY;
	/** Sound recorded with the clip by the camera. */
	public SoundEntity videoSound;
	public FxFilterInfo fxFilterEntity = new FxFilterInfo();
	public TransEntity fxTransEntityNew = new TransEntity();
	/** Start of the used part inside the source, ms. */
	private int trimStartTime;
	private final ArrayList<TextEntity> textList = new ArrayList<TextEntity>();
	private final ArrayList<SoundEntity> voiceList = new ArrayList<SoundEntity>();

	public int getTrimStartTime() {
		return trimStartTime;
	}

	public ArrayList<TextEntity> getTextList() {
		return textList;
	}

	public ArrayList<SoundEntity> getVoiceList() {
		return voiceList;
	}

	public void setFxFilter(FxFilterInfo filter) {
		fxFilterEntity = filter;
	}

	/** The transition into the clip; transId 0 is none. */
	public static class TransEntity implements Serializable {
		private static final long serialVersionUID = 1L;
		public int transId;
	}
}

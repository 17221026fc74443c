package org.xvideo.videoeditor.database;

import java.io.Serializable;

/** One saved drawing draft: its name, background and the pictures written for it. */
public class PaintDraftEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String name;
	private final int backgroundColor;
	/** The background picture, or "transparent" when there is none. */
	private final String backgroundPicturePath;
	private final String foregroundPicturePath;
	private final String thumbnailPath;

	public PaintDraftEntity(String name, int backgroundColor, String backgroundPicturePath,
			String foregroundPicturePath, String thumbnailPath) {
		this.name = name;
		this.backgroundColor = backgroundColor;
		this.backgroundPicturePath = backgroundPicturePath;
		this.foregroundPicturePath = foregroundPicturePath;
		this.thumbnailPath = thumbnailPath;
	}

	public String getName() {
		return name;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public String getBackgroundPicturePath() {
		return backgroundPicturePath;
	}

	public String getForegroundPicturePath() {
		return foregroundPicturePath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}
}

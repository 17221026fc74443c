package org.xvideo.videoeditor.database;

import java.io.Serializable;

/** A text (subtitle) on a clip. */
public class TextEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String font_type;
}

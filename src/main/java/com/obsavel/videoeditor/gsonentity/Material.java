package com.obsavel.videoeditor.gsonentity;

import java.io.Serializable;

/** A material (sticker) stored in the material table. */
public class Material implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	/** Path of the preview picture. */
	public String preview;
}

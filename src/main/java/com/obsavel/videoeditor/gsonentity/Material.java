package com.obsavel.videoeditor.gsonentity;

import java.io.Serializable;

/** A material (sticker) stored in the material table. */
public class Material implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String name;
	/** 1 for stickers. */
	public int type;
	/** Path of the preview picture. */
	public String preview;
	/** Folder holding the material's files. */
	public String path;
}

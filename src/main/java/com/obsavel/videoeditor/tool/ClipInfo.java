package com.obsavel.videoeditor.tool;

/** One media file of a chooser folder; selected counts how often it was added to the project. */
public class ClipInfo {
	public String path;
	public String name;
	public int duration;
	public int selected;
	/** Date the file was added, in seconds, for sorting. */
	public long date;
}

package com.obsavel.videoeditor.tool;

import java.util.List;

/** One folder of the clip chooser's folder list; folderType -1 with adFlag 1 marks an ad entry. */
public class FolderInfo {
	public String key;
	public String name;
	public String path;
	public int folderType;
	public int adFlag;
	public List<ClipInfo> clips;
}

package com.obsavel.videoeditor.manager;

import java.io.File;

/**
 * The app's folders, in its own folder on the storage the application sets
 * (VideoEditorApplication.initPaths). A folder is created when it is asked for.
 */
public class PathManager {
	private static final String APP_FOLDER = "VideoStarMaker";
	/**
	 * Folder of each type: 0 the app's folder itself, 1 music, 2 records (captures), 3 projects,
	 * 4 drafts, then the output folders: 5 videos, 6 audio, 7 other files.
	 */
	private static final String[] FOLDERS = {"", "Music", "Record", "Project", "Draft", "Video", "Audio", "Other"};
	private static String storagePath;

	/** The storage the folders are on; null until the paths are set again. */
	public static void setStoragePath(String path) {
		storagePath = path;
	}

	/** The folder of the given type (see FOLDERS). */
	public static String getProjectPath(int type) {
		File dir = new File(new File(storagePath, APP_FOLDER), FOLDERS[type]);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** The music folder, ending with a separator so a file name can follow. */
	public static String getMusicDir() {
		return getProjectPath(1) + File.separator;
	}

	/** The folder captures go in; null when it cannot be made. */
	public static File getRecordDir() {
		File dir = new File(getProjectPath(2));
		return dir.isDirectory() ? dir : null;
	}
}

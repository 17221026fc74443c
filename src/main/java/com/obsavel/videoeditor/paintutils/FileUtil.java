package com.obsavel.videoeditor.paintutils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil {
	/** Copies a file, making the target's folder when missing. */
	public static void copyFile(String from, String to) {
		File target = new File(to);
		target.getParentFile().mkdirs();
		try {
			Files.copy(new File(from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The extension of a file name without the dot, or "" when it has none. */
	public static String getFileExtension(String path) {
		if (path == null) {
			return "";
		}
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}
}

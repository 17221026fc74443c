package com.obsavel.videoeditor.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import com.obsavel.videoeditor.tool.ClipInfo;
import com.obsavel.videoeditor.tool.ClipTimeComparator;
import com.obsavel.videoeditor.tool.FolderInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the images and videos that MediaStore knows, grouped by the folder holding them.
 * Filter codes: 0 images, 1 images and videos, 2 videos.
 */
public class MediaQuery {
	private static final String[] IMAGE_COLUMNS = {MediaColumns.DATA, MediaColumns.DATE_ADDED};
	private static final String[] VIDEO_COLUMNS = {MediaColumns.DATA, MediaColumns.DATE_ADDED,
			MediaStore.Video.VideoColumns.DURATION};

	/**
	 * Every folder with media of the filter, each with its clips newest first; null when MediaStore
	 * cannot be read.
	 */
	public static List<FolderInfo> queryFolders(Context context, int filter) {
		return query(context, filter, null, null);
	}

	/**
	 * The clips lying directly in the folder at path, as a list whose element 0 is that folder; the
	 * list is empty when the folder holds none, null when MediaStore cannot be read.
	 */
	public static List<FolderInfo> queryClips(Context context, int filter, String name, String path) {
		List<FolderInfo> folders = query(context, filter, MediaColumns.DATA + " LIKE ?", path + File.separator + "%");
		if (folders == null) {
			return null;
		}
		List<FolderInfo> result = new ArrayList<>();
		for (FolderInfo folder : folders) {
			if (folder.path.equals(path)) {
				folder.name = name;
				result.add(folder);
			}
		}
		return result;
	}

	private static List<FolderInfo> query(Context context, int filter, String selection, String arg) {
		Map<String, FolderInfo> folders = new LinkedHashMap<>();
		if (filter != 2 && !read(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_COLUMNS, selection, arg, folders)) {
			return null;
		}
		if (filter != 0 && !read(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_COLUMNS, selection, arg, folders)) {
			return null;
		}
		List<FolderInfo> result = new ArrayList<>(folders.values());
		for (FolderInfo folder : result) {
			Collections.sort(folder.clips, new ClipTimeComparator());
		}
		return result;
	}

	/** Adds each row of the table to the folder of its parent path; false when the query failed. */
	private static boolean read(Context context, Uri uri, String[] columns, String selection, String arg,
			Map<String, FolderInfo> folders) {
		Cursor cursor = context.getContentResolver().query(uri, columns, selection,
				selection == null ? null : new String[]{arg}, null);
		if (cursor == null) {
			return false;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				int cut = path == null ? -1 : path.lastIndexOf(File.separator);
				if (cut <= 0) {
					continue;
				}
				String parent = path.substring(0, cut);
				FolderInfo folder = folders.get(parent);
				if (folder == null) {
					folder = new FolderInfo();
					folder.key = parent;
					folder.path = parent;
					folder.name = parent.substring(parent.lastIndexOf(File.separator) + 1);
					folder.clips = new ArrayList<>();
					folders.put(parent, folder);
				}
				ClipInfo clip = new ClipInfo();
				clip.path = path;
				clip.name = path.substring(cut + 1);
				clip.date = cursor.getLong(1);
				if (columns.length > 2) {
					clip.duration = cursor.getInt(2);
				}
				folder.clips.add(clip);
			}
		} finally {
			cursor.close();
		}
		return true;
	}
}

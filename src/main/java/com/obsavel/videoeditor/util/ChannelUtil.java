package com.obsavel.videoeditor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * Manifest meta-data, and the files behind paths and Uris.
 */
public class ChannelUtil {

	/** A meta-data value of the app's manifest entry, or defaultValue when it has none. */
	public static String getMetaData(Context context, String key, String defaultValue) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (metaData != null && metaData.get(key) != null) {
				return String.valueOf(metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	/**
	 * The file path behind a Uri: a file Uri's own path, or the media store's path of a content
	 * Uri; null when there is none.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
				null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public static boolean isFileExist(String path) {
		return path != null && new File(path).exists();
	}

	/** A clip path that can be added: a content Uri, or a file that exists and is not empty. */
	public static boolean isVideoPath(String path) {
		return path != null && (path.startsWith("content") || new File(path).length() > 0);
	}
}

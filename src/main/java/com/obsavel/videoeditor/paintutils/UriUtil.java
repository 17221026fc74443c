package com.obsavel.videoeditor.paintutils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtil {
	/** The file path of a file Uri, or null for other Uris. */
	public static String getPath(Uri uri) {
		return ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? uri.getPath() : null;
	}

	/** The file path a content Uri stands for, looked up in the media store; null when unknown. */
	public static String getRealPath(Context context, Uri uri) {
		String path = null;
		try (Cursor c = context.getContentResolver().query(uri,
				new String[] { MediaStore.MediaColumns.DATA }, null, null, null)) {
			if (c != null && c.moveToFirst()) {
				path = c.getString(0);
			}
		} catch (RuntimeException e) {
			path = null;
		}
		return path;
	}
}

package com.obsavel.videoeditor.media;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Tells the media store that a file was made, renamed or deleted, so the gallery and the clip
 * chooser see the change.
 */
public class ClipImporter {

	public ClipImporter(Context context, File file) {
		MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
	}
}

package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/** Static helpers: the video probe, develop mode and the changelog. */
public class Tools {
	/** Changelog shipped with the app (an asset), and the one downloaded into the files folder. */
	private static final String CHANGELOG = "changelog.txt";

	/** Prepares the video probe; Android's MediaMetadataRetriever needs no set-up. */
	public static void init() {
	}

	/**
	 * Probes a video: [0] width and [1] height as shown (rotation applied), [2] rotation in
	 * degrees, [3] duration in ms, [4] 1 with a sound track, else 0. All 0 when it cannot be read.
	 */
	public static int[] getVideoRealWidthHeight(String path) {
		int[] info = new int[5];
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			info[0] = number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			info[1] = number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			info[2] = number(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
			info[3] = number(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
			info[4] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) != null ? 1 : 0;
			if (info[2] % 180 != 0) {
				int width = info[0];
				info[0] = info[1];
				info[1] = width;
			}
		} catch (Exception e) {
			return new int[5];
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
		return info;
	}

	private static int number(MediaMetadataRetriever retriever, int key) {
		String value = retriever.extractMetadata(key);
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	/** A debuggable build is the develop build. */
	public static boolean isDevelopMode(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/** false: the changelog asset's name; true: the downloaded changelog's file path. */
	public static String getChangelogPath(Context context, boolean downloaded) {
		return downloaded ? new File(context.getFilesDir(), CHANGELOG).getPath() : CHANGELOG;
	}

	/** The text of a file (an absolute path) or an asset (a name); "" when it cannot be read. */
	public static String readTextFile(Context context, String path) {
		try {
			InputStream in = path.startsWith(File.separator) ? new FileInputStream(path) : context.getAssets().open(path);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return "";
		}
	}

	/** Changelog entries: one String per version, the blocks being parted by blank lines. */
	public static ArrayList<String> parseChangelog(String text) {
		ArrayList<String> entries = new ArrayList<String>();
		for (String block : text.split("\\n\\s*\\n")) {
			if (block.trim().length() > 0) {
				entries.add(block.trim());
			}
		}
		return entries;
	}
}

package com.obsavel.videoeditor.tool;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Process;

import com.obsavel.videoeditor.manager.PathManager;

import java.io.File;

/** Starts and ends the microphone recording of a voice-over into the record folder. */
public class RecordStateUtil {
	private static MediaRecorder recorder;
	private static String recordPath;

	/**
	 * Starts recording into a new file of the record folder. 0 no storage, 1 the folder cannot be
	 * made, 2 no microphone permission, 3 the microphone failed, 4 recording.
	 */
	public static int getState(Activity activity) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		File dir = PathManager.getRecordDir();
		if (dir == null) {
			return 1;
		}
		if (activity.checkPermission(Manifest.permission.RECORD_AUDIO, Process.myPid(),
				Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
			return 2;
		}
		releaseRecorder();
		recordPath = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a").getPath();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(recordPath);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			releaseRecorder();
			new File(recordPath).delete();
			recordPath = null;
			return 3;
		}
		return 4;
	}

	/** Stops the recording and returns its file, or null when none was made. */
	public static String getRecordPath(Activity activity) {
		String path = recordPath;
		recordPath = null;
		if (recorder == null) {
			return null;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() fails when nothing was recorded yet
			new File(path).delete();
			path = null;
		}
		releaseRecorder();
		return path;
	}

	private static void releaseRecorder() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}
}

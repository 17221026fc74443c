package org.xvideo.videoeditor.database;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;

import org.stagex.danmaku.helper.SystemUtility;

import java.io.Serializable;
import java.util.ArrayList;

import hl.productor.fxlib.FxConfig;

/**
 * A project: its clips, voice-overs and music, theme and output place. addClip answers 0 when
 * the clip was added, else 1 too big, 2 unsupported format, 3 video without sound, 4 clip limit,
 * 5 media type not of the load type, 6 4K video without pro.
 */
public class MediaDatabase implements Serializable {
	private static final long serialVersionUID = 1L;
	/** Most clips a project holds. */
	static final int CLIP_LIMIT = 100;
	/** Length of an image clip, ms. */
	private static final int IMAGE_DURATION = 3000;
	/** Shortest voice-over kept, ms. */
	private static final int MIN_AUDIO = 1000;
	private static final int THUMBNAIL_SIZE = 120;

	public String outputFilePath;
	public String tempDir;
	/** The draft file this project is kept in, once it was kept as a draft. */
	public String draftPath;
	/** Some clip brought sound recorded by the camera. */
	public boolean isCameraAudio;
	/** Non-zero while a clip is still being prepared; clips are ready when added, so it stays 0. */
	public int isPrcVideoRel;
	public int videoMode;
	public boolean squareModeEnabled;
	private final ArrayList<MediaClip> clipList = new ArrayList<MediaClip>();
	private ArrayList<SoundEntity> voiceList = new ArrayList<SoundEntity>();
	private final ArrayList<SoundEntity> soundList = new ArrayList<SoundEntity>();
	private FxThemeU3DEntity themeEntity;

	public MediaDatabase(String outputFilePath, String tempDir) {
		this.outputFilePath = outputFilePath;
		this.tempDir = tempDir;
	}

	public ArrayList<MediaClip> getClipArray() {
		return clipList;
	}

	/** The clip at index, or null. */
	public MediaClip getClip(int index) {
		return index >= 0 && index < clipList.size() ? clipList.get(index) : null;
	}

	/** The clip added last. */
	public MediaClip getCurrentClip() {
		return getClip(clipList.size() - 1);
	}

	/** Length of the project, ms. */
	public int getTotalDuration() {
		int total = 0;
		for (MediaClip clip : clipList) {
			total += clip.duration;
		}
		return total;
	}

	/** Adds a picked file (single pick). */
	public int addClip(String path) {
		return addClip(path, null, 0, -1, false);
	}

	/** Adds a picked file that must fit the load type ("image", "video" or "image/video"). */
	public int addClip(String path, String loadType) {
		return addClip(path, loadType, 0, -1, true);
	}

	/** Adds a file of the given media type to a project whose editor already holds clipsNumber clips. */
	public int addClip(String path, int clipsNumber, int mediaType) {
		return addClip(path, null, clipsNumber, mediaType, false);
	}

	/** Adds a captured file; the new clip, or null when it was refused. */
	public MediaClip addClipEntity(String path) {
		return addClip(path, null, 0, -1, true) == 0 ? getCurrentClip() : null;
	}

	/** Adds a clip as it is. */
	public void addClip(MediaClip clip) {
		clipList.add(clip);
		updateIndex();
	}

	private int addClip(String path, String loadType, int otherClips, int mediaType, boolean proCheck) {
		int type = SystemUtility.isSupVideoFormatPont(path) ? VideoEditData.VIDEO_TYPE
				: SystemUtility.isSupPictureFormat(path) ? VideoEditData.IMAGE_TYPE : -1;
		if (type < 0 || mediaType >= 0 && type != mediaType) {
			return 2;
		}
		if (clipList.size() + otherClips >= CLIP_LIMIT) {
			return 4;
		}
		if ("image".equals(loadType) && type != VideoEditData.IMAGE_TYPE
				|| "video".equals(loadType) && type != VideoEditData.VIDEO_TYPE) {
			return 5;
		}
		MediaClip clip = new MediaClip();
		clip.path = path;
		clip.mediaType = type;
		clip.duration = IMAGE_DURATION;
		if (type == VideoEditData.VIDEO_TYPE) {
			int[] info = Tools.getVideoRealWidthHeight(path);
			if (info[0] * info[1] > (FxConfig.maxWidth + 8) * (FxConfig.maxHeight + 8)) {
				return 1;
			}
			if (info[4] == 0) {
				return 3;
			}
			if (proCheck && !VideoEditorApplication.isProUser()
					&& Math.min(info[0], info[1]) > FxConfig.maxShortSide) {
				return 6;
			}
			clip.duration = info[3];
		}
		addClip(clip);
		return 0;
	}

	/** Removes the first clip with that path. */
	public void deleteClip(String path) {
		for (int i = 0; i < clipList.size(); i++) {
			if (clipList.get(i).path.equals(path)) {
				clipList.remove(i);
				break;
			}
		}
		updateIndex();
	}

	/** Renumbers the clips after a move or removal. */
	public void updateIndex() {
		for (int i = 0; i < clipList.size(); i++) {
			clipList.get(i).index = i;
		}
	}

	/** No theme when off, else the theme themeId; the load type does not change the theme here. */
	public void addThemeDefault(boolean off, int themeId, String loadType) {
		themeEntity = off ? null : new FxThemeU3DEntity(themeId);
	}

	/** The project's theme, or null. */
	public FxThemeU3DEntity getFxThemeU3DEntity() {
		return themeEntity;
	}

	/**
	 * Adds music: the part startTime..endTime of a file that is duration ms long, looped or not,
	 * from gVideoStartTime to gVideoEndTime on the timeline. append false replaces the music
	 * there was; isDefault marks the app's own music and changes nothing here.
	 */
	public void addClipAudio(String name, String path, int startTime, int endTime, int duration, boolean isLoop,
			int gVideoStartTime, int gVideoEndTime, boolean append, boolean isDefault) {
		SoundEntity sound = new SoundEntity();
		sound.name = name;
		sound.local_path = path;
		sound.start_time = startTime;
		sound.end_time = endTime;
		sound.duration = duration;
		sound.isLoop = isLoop;
		sound.gVideoStartTime = gVideoStartTime;
		sound.gVideoEndTime = gVideoEndTime;
		if (!append) {
			soundList.clear();
		}
		soundList.add(sound);
	}

	/** Lays the sound the camera recorded with each clip under that clip on the timeline. */
	public void addCameraClipAudio() {
		if (!isCameraAudio) {
			return;
		}
		int start = 0;
		for (MediaClip clip : clipList) {
			SoundEntity sound = clip.videoSound;
			if (sound != null && !soundList.contains(sound)) {
				sound.gVideoStartTime = start;
				sound.gVideoEndTime = start + clip.duration;
				soundList.add(sound);
			}
			start += clip.duration;
		}
	}

	public ArrayList<SoundEntity> getSoundList() {
		return soundList;
	}

	public ArrayList<SoundEntity> getVoiceList() {
		return voiceList;
	}

	public void setVoiceList(ArrayList<SoundEntity> voiceList) {
		this.voiceList = voiceList;
	}

	/** A voice-over of at least MIN_AUDIO ms fits at timelineMs in a project durationMs long. */
	public boolean requestAudioSpace(int timelineMs, int durationMs) {
		if (timelineMs + MIN_AUDIO > durationMs) {
			return false;
		}
		for (SoundEntity voice : voiceList) {
			if (voice.gVideoStartTime < timelineMs + MIN_AUDIO && voice.gVideoEndTime > timelineMs) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The storyboard makes each thumbnail as it shows it (ClipGridAdapter.showThumbnail), so the
	 * project holds no thumbnail cache to wait for.
	 */
	public boolean isCachePictureFinished() {
		return true;
	}

	/** No thumbnail cache to make again; see isCachePictureFinished. */
	public void clearCachePictureFinished() {
	}

	public static Bitmap makeThumbnail(MediaClip clip) {
		try {
			if (clip.mediaType == VideoEditData.VIDEO_TYPE) {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					retriever.setDataSource(clip.path);
					return retriever.getFrameAtTime(clip.getTrimStartTime() * 1000L);
				} finally {
					retriever.release();
				}
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(clip.path, options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMBNAIL_SIZE);
			return BitmapFactory.decodeFile(clip.path, options);
		} catch (Exception e) {
			return null;
		}
	}

	/** The project's theme. */
	public static class FxThemeU3DEntity implements Serializable {
		private static final long serialVersionUID = 1L;
		public int fxThemeId;

		public FxThemeU3DEntity(int fxThemeId) {
			this.fxThemeId = fxThemeId;
		}
	}
}

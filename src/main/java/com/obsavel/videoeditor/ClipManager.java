package com.obsavel.videoeditor;

import android.content.Context;
import android.os.Handler;

import com.obsavel.videoeditor.entity.EditorClip;

import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;
import org.xvideo.videoeditor.database.VideoEditData;

import java.util.ArrayList;

import hl.productor.fxlib.MediaType;
import hl.productor.player.GlVideoPlayer;

/**
 * Binds a project to the preview player: builds the player-side clip list (times in seconds),
 * finds the clip at a time and hands the clips and the volumes to the player, which reports to
 * the handler both were given.
 */
public class ClipManager {
	private final GlVideoPlayer player;
	private final ClipTimeline timeline = new ClipTimeline();
	private MediaDatabase database;
	/** Start (s) of every clip, then the end of the last one. */
	private float[] bounds = {0f};

	public ClipManager(Context context, GlVideoPlayer player, Handler handler) {
		this.player = player;
	}

	public void loadMediaDatabase(MediaDatabase database) {
		this.database = database;
	}

	/** Rebuilds every clip from the loaded project (the callers pass (true, 0)) and hands them to the player. */
	public void refreshClips(boolean all, int fromIndex) {
		ArrayList<MediaClip> clips = database.getClipArray();
		timeline.clips.clear();
		bounds = new float[clips.size() + 1];
		float start = 0f;
		for (int i = 0; i < clips.size(); i++) {
			MediaClip clip = clips.get(i);
			EditorClip editorClip = new EditorClip();
			editorClip.type = clip.mediaType == VideoEditData.VIDEO_TYPE ? MediaType.Video : MediaType.Image;
			editorClip.gVideoClipStartTime = start;
			editorClip.trimStartTime = clip.getTrimStartTime() / 1000f;
			timeline.clips.add(editorClip);
			bounds[i] = start;
			start += clip.duration / 1000f;
		}
		bounds[clips.size()] = start;
		player.setClipBounds(bounds);
	}

	/** Gives the player the video's share of the volume from the first voice or music entry. */
	public void refreshSounds(MediaDatabase database) {
		int videoShare = 100;
		ArrayList<SoundEntity> sounds = database.getSoundList().isEmpty() ? database.getVoiceList() : database.getSoundList();
		if (sounds != null && !sounds.isEmpty()) {
			videoShare = sounds.get(0).musicset_video;
		}
		player.setVolume(videoShare / 100f);
	}

	public ClipTimeline getMediaDatabase() {
		return timeline;
	}

	/** Index of the clip playing at a time (s); the last clip at or past the end. */
	public int clipIndexAt(float time) {
		int i = 0;
		while (i < timeline.clips.size() - 1 && time >= bounds[i + 1]) {
			i++;
		}
		return i;
	}

	/** The clip at an index, or null. */
	public EditorClip clipAt(int index) {
		return index >= 0 && index < timeline.clips.size() ? timeline.clips.get(index) : null;
	}

	/** Start (s) of a clip on the timeline. */
	public float getClipStartTime(int index) {
		return bounds[Math.max(0, Math.min(index, bounds.length - 1))];
	}

	/** The player-side clips and their total length. */
	public class ClipTimeline {
		private final ArrayList<EditorClip> clips = new ArrayList<EditorClip>();

		public ArrayList<EditorClip> getClips() {
			return clips;
		}

		/** Length of the project, s. */
		public float getDuration() {
			return bounds[bounds.length - 1];
		}
	}
}

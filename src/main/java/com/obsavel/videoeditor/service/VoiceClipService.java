package com.obsavel.videoeditor.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.obsavel.videoeditor.tool.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xvideo.videoeditor.database.SoundEntity;

/**
 * Plays the voice-over clips in step with the video preview: {@link #seekTo(int)} follows the
 * preview's position, and each voice sounds while that position is inside its range on the timeline.
 */
public class VoiceClipService extends Service {
	/** A playing voice further than this from the preview is sought again. */
	private static final int MAX_DRIFT_MSEC = 300;

	/** Handed to the activity that binds. */
	public class VoiceClipBinder extends Binder {
		public VoiceClipService getService() {
			return VoiceClipService.this;
		}
	}

	private final IBinder binder = new VoiceClipBinder();
	private final Map<SoundEntity, MediaPlayer> players = new HashMap<>();
	private ArrayList<SoundEntity> voiceList = new ArrayList<>();
	private boolean playing;
	private int positionMsec;
	private float leftVolume = 1f;
	private float rightVolume = 1f;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public synchronized void setVoiceList(ArrayList<SoundEntity> voiceList) {
		releasePlayers();
		this.voiceList = voiceList == null ? new ArrayList<SoundEntity>() : voiceList;
		seekTo(positionMsec);
	}

	public synchronized void play() {
		playing = true;
		seekTo(positionMsec);
	}

	public synchronized void pause() {
		playing = false;
		for (MediaPlayer player : players.values()) {
			if (player != null && player.isPlaying()) {
				player.pause();
			}
		}
	}

	/** The preview is at msec: voices there play from their offset, the others are still. */
	public synchronized void seekTo(int msec) {
		positionMsec = msec;
		if (!playing) {
			return;
		}
		for (SoundEntity voice : voiceList) {
			boolean inside = voice.gVideoStartTime <= msec && msec < voice.gVideoEndTime;
			MediaPlayer player = inside ? playerFor(voice) : players.get(voice);
			if (player == null) {
				continue;
			}
			if (!inside) {
				if (player.isPlaying()) {
					player.pause();
				}
			} else if (!player.isPlaying()
					|| Math.abs(player.getCurrentPosition() - (msec - voice.gVideoStartTime)) > MAX_DRIFT_MSEC) {
				player.seekTo(msec - voice.gVideoStartTime);
				player.start();
			}
		}
	}

	public synchronized void setVolume(float left, float right) {
		leftVolume = left;
		rightVolume = right;
		for (MediaPlayer player : players.values()) {
			if (player != null) {
				player.setVolume(left, right);
			}
		}
	}

	/** Stops and frees every player; the list stays for the next play. */
	public synchronized void release() {
		playing = false;
		releasePlayers();
	}

	private void releasePlayers() {
		for (MediaPlayer player : players.values()) {
			if (player != null) {
				player.release();
			}
		}
		players.clear();
	}

	/** The voice's prepared player; null (remembered) when its file cannot be played. */
	private MediaPlayer playerFor(SoundEntity voice) {
		if (players.containsKey(voice)) {
			return players.get(voice);
		}
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(voice.local_path);
			player.prepare();
			player.setVolume(leftVolume, rightVolume);
		} catch (Exception e) {
			LogUtil.e("VoiceClipService", "cannot play " + voice.local_path);
			player.release();
			player = null;
		}
		players.put(voice, player);
		return player;
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}
}

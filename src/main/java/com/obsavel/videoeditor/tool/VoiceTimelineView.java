package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obsavel.videoeditor.entity.EditorClip;

import java.util.ArrayList;

import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;

/**
 * Voice-over timeline: a strip of the video's length with each voice on it, scrolled under a cursor
 * fixed in the middle. Positions are in milliseconds.
 */
public class VoiceTimelineView extends View {
	/** Voices shorter than this are not kept. */
	private static final int MIN_VOICE_MSEC = 1000;

	/** Reports what the user and the recording do with the timeline. */
	public interface VoiceTimelineListener {
		/** A voice grew, was added, removed or selected. */
		void onSoundEntityChanged(SoundEntity entity);

		/** The timeline was touched while it cannot be dragged (during a recording). */
		void onTimelineNonDragTapped(VoiceTimelineView timelineView);

		/** The finger left the timeline: whether it was dragged, and the cursor as a share of the video. */
		void onTimelineReleased(boolean dragged, float positionRatio);

		/** The timeline was dragged; the scroll offset in px, see {@link #msecForPosition(float)}. */
		void onTimelineScrolled(int scrollPx);

		/** A finger went down on the timeline. */
		void onTimelineTouched(VoiceTimelineView timelineView);
	}

	private final Paint paint = new Paint();
	private final float pxPerMsec;
	private VoiceTimelineListener listener;
	private MediaDatabase mediaDatabase;
	private int durationMsec;
	private int curMsec;
	private SoundEntity curSoundEntity;
	/** Placeholder of a picked file until addAudioFile or reset. */
	private SoundEntity pendingEntity;
	private SoundEntity recordingEntity;
	private float lastX;
	private boolean dragged;

	public VoiceTimelineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pxPerMsec = getResources().getDisplayMetrics().density * 0.05f;
	}

	public void setOnTimelineListener(VoiceTimelineListener listener) {
		this.listener = listener;
	}

	public void setTimelineData(MediaDatabase mediaDatabase, int durationMsec) {
		this.mediaDatabase = mediaDatabase;
		this.durationMsec = durationMsec;
		invalidate();
	}

	/** The video length in ms. */
	public int getDurationMsec() {
		return durationMsec;
	}

	public int getMsecForTimeline() {
		return curMsec;
	}

	/** The ms a scroll offset in px stands for. */
	public int msecForPosition(float scrollPx) {
		return clamp((int) (scrollPx / pxPerMsec + 0.5f));
	}

	public void setTimelineByMsec(int msec) {
		curMsec = clamp(msec);
		invalidate();
	}

	/** Moves the cursor; with select the voice under it becomes the selected one. */
	public void setTimelinePosition(int msec, boolean select) {
		setTimelineByMsec(msec);
		if (select) {
			findSoundEntity(true);
		}
	}

	/** The voice under the cursor or null; with select it becomes the selected one. */
	public SoundEntity findSoundEntity(boolean select) {
		SoundEntity entity = entityAt(curMsec);
		if (select) {
			curSoundEntity = entity;
			invalidate();
		}
		return entity;
	}

	public SoundEntity getCurSoundEntity() {
		return curSoundEntity;
	}

	public void setCurSoundEntity(SoundEntity entity) {
		curSoundEntity = entity;
		invalidate();
	}

	/**
	 * A new voice at the cursor, or null when the cursor is on a voice or less than
	 * {@link #MIN_VOICE_MSEC} is free after it. A recording grows with {@link #recordStep(int)};
	 * with addNow the voice is on the timeline at once, else it waits for {@link #addAudioFile}.
	 */
	public SoundEntity createEntity(EditorClip clip, boolean record, boolean addNow) {
		if (mediaDatabase == null || entityAt(curMsec) != null
				|| limitAfter(curMsec, null) - curMsec < MIN_VOICE_MSEC) {
			return null;
		}
		SoundEntity entity = new SoundEntity();
		entity.gVideoStartTime = curMsec;
		entity.gVideoEndTime = curMsec;
		if (addNow) {
			voices().add(entity);
		}
		if (record) {
			recordingEntity = entity;
		} else {
			pendingEntity = entity;
		}
		curSoundEntity = entity;
		invalidate();
		return entity;
	}

	public void startRecording() {
		invalidate();
	}

	/**
	 * Grows the recording by intervalMs and moves the cursor with it: 0 no recording, 1 it reached
	 * the next voice or the end of the video, 2 it goes on.
	 */
	public int recordStep(int intervalMs) {
		SoundEntity entity = recordingEntity;
		if (entity == null) {
			return 0;
		}
		int limit = limitAfter(entity.gVideoStartTime, entity);
		entity.gVideoEndTime = Math.min(entity.gVideoEndTime + intervalMs, limit);
		setTimelineByMsec(entity.gVideoEndTime);
		changed(entity);
		return entity.gVideoEndTime >= limit ? 1 : 2;
	}

	/**
	 * Ends the recording with its file and wall-clock length: 0 no recording, 1 too short (or no
	 * file; it is removed), 2 saved.
	 */
	public int saveRecording(Context context, String path, long lengthMsec) {
		SoundEntity entity = recordingEntity;
		recordingEntity = null;
		if (entity == null) {
			return 0;
		}
		if (path == null || lengthMsec < MIN_VOICE_MSEC) {
			updateSoundEntity(entity, true);
			return 1;
		}
		place(entity, path, (int) lengthMsec);
		return 2;
	}

	/** Puts the picked file on the waiting placeholder: {2, ms} added, {1, ms} too short, {0, 0} none. */
	public int[] addAudioFile(Context context, String path) {
		SoundEntity entity = pendingEntity;
		pendingEntity = null;
		if (entity == null || path == null) {
			return new int[] { 0, 0 };
		}
		MediaPlayer player = new MediaPlayer();
		int duration = 0;
		try {
			player.setDataSource(path);
			player.prepare();
			duration = player.getDuration();
		} catch (Exception e) {
			LogUtil.e("VoiceTimelineView", "unreadable audio " + path);
		}
		player.release();
		if (duration < MIN_VOICE_MSEC) {
			reset();
			return new int[] { 1, duration };
		}
		voices().add(entity);
		place(entity, path, duration);
		return new int[] { 2, duration };
	}

	private void place(SoundEntity entity, String path, int duration) {
		entity.local_path = path;
		entity.duration = duration;
		entity.gVideoEndTime = Math.min(entity.gVideoStartTime + duration,
				limitAfter(entity.gVideoStartTime, entity));
		curSoundEntity = entity;
		changed(entity);
	}

	/** Drops a waiting placeholder and the selection. */
	public void reset() {
		pendingEntity = null;
		curSoundEntity = null;
		invalidate();
	}

	/** With remove the voice leaves the timeline; otherwise it is only redrawn. */
	public void updateSoundEntity(SoundEntity entity, boolean remove) {
		if (remove && entity != null) {
			voices().remove(entity);
			if (entity == curSoundEntity) {
				curSoundEntity = null;
			}
			if (entity == recordingEntity) {
				recordingEntity = null;
			}
		}
		changed(entity);
	}

	public void stopPlayback() {
		curSoundEntity = null;
		invalidate();
	}

	/** The free range {start, end} around a voice: from the voice before it to the next or the end. */
	public int[] getTrimRange(SoundEntity entity) {
		int start = 0;
		for (SoundEntity other : voices()) {
			if (other != entity && other.gVideoEndTime <= entity.gVideoStartTime) {
				start = Math.max(start, other.gVideoEndTime);
			}
		}
		return new int[] { start, limitAfter(entity.gVideoStartTime, entity) };
	}

	private ArrayList<SoundEntity> voices() {
		if (mediaDatabase.getVoiceList() == null) {
			mediaDatabase.setVoiceList(new ArrayList<SoundEntity>());
		}
		return mediaDatabase.getVoiceList();
	}

	private SoundEntity entityAt(int msec) {
		if (mediaDatabase == null) {
			return null;
		}
		for (SoundEntity entity : voices()) {
			if (entity.gVideoStartTime <= msec && msec < entity.gVideoEndTime) {
				return entity;
			}
		}
		return null;
	}

	/** The start of the first voice after msec other than skip, or the video's end. */
	private int limitAfter(int msec, SoundEntity skip) {
		int limit = durationMsec;
		for (SoundEntity entity : voices()) {
			if (entity != skip && entity.gVideoStartTime >= msec) {
				limit = Math.min(limit, entity.gVideoStartTime);
			}
		}
		return limit;
	}

	private int clamp(int msec) {
		return Math.max(0, Math.min(msec, durationMsec));
	}

	private void changed(SoundEntity entity) {
		invalidate();
		if (listener != null) {
			listener.onSoundEntityChanged(entity);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (recordingEntity != null) {
					listener.onTimelineNonDragTapped(this);
					return false;
				}
				lastX = event.getX();
				dragged = false;
				listener.onTimelineTouched(this);
				break;
			case MotionEvent.ACTION_MOVE:
				int msec = clamp(curMsec + (int) ((lastX - event.getX()) / pxPerMsec));
				lastX = event.getX();
				if (msec != curMsec) {
					dragged = true;
					setTimelineByMsec(msec);
					listener.onTimelineScrolled((int) (curMsec * pxPerMsec + 0.5f));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				findSoundEntity(true);
				listener.onTimelineReleased(dragged,
						durationMsec == 0 ? 0 : (float) curMsec / durationMsec);
				break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x0 = getWidth() / 2f - curMsec * pxPerMsec;
		int h = getHeight();
		paint.setColor(Color.DKGRAY);
		canvas.drawRect(x0, h / 4f, x0 + durationMsec * pxPerMsec, h * 3 / 4f, paint);
		if (mediaDatabase != null) {
			for (SoundEntity entity : voices()) {
				paint.setColor(entity == curSoundEntity ? Color.rgb(255, 152, 0) : Color.rgb(76, 175, 80));
				canvas.drawRect(x0 + entity.gVideoStartTime * pxPerMsec, h / 4f,
						x0 + entity.gVideoEndTime * pxPerMsec, h * 3 / 4f, paint);
			}
		}
		paint.setColor(Color.WHITE);
		canvas.drawRect(getWidth() / 2f - 1, 0, getWidth() / 2f + 1, h, paint);
	}
}

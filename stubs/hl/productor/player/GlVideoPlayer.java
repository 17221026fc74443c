// Stand-in for the effects engine's OpenGL video player: a plain view and a clock; no video is
// decoded or drawn.
package hl.productor.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

/**
 * Plays the project's timeline as a clock and reports to the handler it was built with: message
 * 3 on every tick with the floats "cur_time" and "total_time" (seconds), 0 when the play range
 * ends (the clock then stands at the range start again), and 25 with the boolean "state" once
 * clips are loaded.
 */
public class GlVideoPlayer {
	private static final int TICK_MS = 40;
	private final Handler handler;
	private final Handler clock = new Handler(Looper.getMainLooper());
	private final View view;
	/** Start time (s) of every clip on the timeline, then the end of the last one. */
	private float[] bounds = {0f};
	private int rangeFrom = 0;
	private int rangeTo = Integer.MAX_VALUE;
	private float currentTime;
	private boolean playing;
	private boolean seeking;
	private long lastTick;
	private int playState;
	private int playFlag;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			currentTime += (now - lastTick) / 1000f;
			lastTick = now;
			if (currentTime >= rangeTime(rangeTo)) {
				playing = false;
				currentTime = rangeTime(rangeFrom);
				report();
				handler.sendEmptyMessage(0);
			} else {
				report();
				clock.postDelayed(this, TICK_MS);
			}
		}
	};

	public GlVideoPlayer(Context context, Handler handler) {
		this.handler = handler;
		view = new View(context);
		view.setBackgroundColor(Color.BLACK);
	}

	public View getView() {
		return view;
	}

	/** Takes the clips' start times (s) and the end of the last one; reports message 25. */
	public void setClipBounds(float[] clipBounds) {
		bounds = clipBounds;
		currentTime = Math.min(currentTime, clipBounds[clipBounds.length - 1]);
		Message msg = handler.obtainMessage(25);
		Bundle data = new Bundle();
		data.putBoolean("state", true);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/** Only clips from..to-1 are played. */
	public void setPlayRange(int from, int to) {
		rangeFrom = from;
		rangeTo = to;
	}

	/** Names the clips whose decoders are kept ready; the clock still runs over every clip. */
	public void setClipRange(int from, int to) {
	}

	private float rangeTime(int clipIndex) {
		return bounds[Math.max(0, Math.min(clipIndex, bounds.length - 1))];
	}

	private void report() {
		if (seeking) {
			return;
		}
		Message msg = handler.obtainMessage(3);
		Bundle data = new Bundle();
		data.putFloat("cur_time", currentTime);
		data.putFloat("total_time", bounds[bounds.length - 1]);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	public void play() {
		if (playing) {
			return;
		}
		if (currentTime < rangeTime(rangeFrom) || currentTime >= rangeTime(rangeTo)) {
			currentTime = rangeTime(rangeFrom);
		}
		playing = true;
		lastTick = SystemClock.uptimeMillis();
		clock.postDelayed(tick, TICK_MS);
	}

	public void pause() {
		playing = false;
		clock.removeCallbacks(tick);
	}

	/** Restarts the clip's decoder after a seek; with no decoder the clock goes on as it is. */
	public void resume() {
	}

	public void startPlayback() {
		resume();
	}

	public void stop() {
		pause();
	}

	public void stopPlayback() {
		pause();
	}

	public void release() {
		pause();
	}

	public void destroy() {
		pause();
	}

	/** Decoder and frame operations: nothing is decoded or drawn here. */
	public void stopVideo() {
	}

	public void stopAll() {
	}

	public void flush() {
	}

	public void replay() {
	}

	public void refresh(boolean redraw, boolean force) {
	}

	/** Seeks inside the current clip's source file (ms); the timeline clock is not moved. */
	public void seekTo(int msec) {
	}

	public void seekToMsec(int msec) {
	}

	/** Moves the clock to a time on the timeline (s); setClipBounds keeps it inside the clips. */
	public void seekTo(float time) {
		currentTime = Math.max(0f, time);
		lastTick = SystemClock.uptimeMillis();
	}

	public void setStartTime(float time) {
		seekTo(time);
	}

	public float getCurrentTime() {
		return currentTime;
	}

	public boolean isPlaying() {
		return playing;
	}

	/** While the timeline drives the player no progress is reported. */
	public void setSeeking(boolean seeking) {
		this.seeking = seeking;
	}

	public int getPlayState() {
		return playState;
	}

	public void setPlayState(int playState) {
		this.playState = playState;
	}

	public int getPlayFlag() {
		return playFlag;
	}

	public void setPlayFlag(int playFlag) {
		this.playFlag = playFlag;
	}

	/** Volume of the clips' own sound, 0..1; no sound is played here. */
	public void setVolume(float volume) {
	}
}

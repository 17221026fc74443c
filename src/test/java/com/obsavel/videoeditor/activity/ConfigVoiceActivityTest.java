/*
 * Drives the voice-over screen the way a user reaches it. setUp builds a project of three clips,
 * and each test opens the editor on it, clicks the editor's voice entry and starts
 * ConfigVoiceActivity from the intent the editor fired. The tests then act through touches,
 * clicks, picker results and dialogs, moving simulated time with idle. They check the project's
 * voice list, the timeline cursor and the states of the shadow media players collected by the
 * create listener. Voices added before open() are part of the project the screen starts from.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obsavel.videoeditor.service.VoiceClipService;
import com.obsavel.videoeditor.tool.VoiceTimelineView;
import com.videostar.maker.star.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;
import org.xvideo.videoeditor.database.VideoEditData;

/** The voice-over screen as EditorActivity opens it, on a project of a 5 s and a 4 s video and a 3 s photo. */
@RunWith(RobolectricTestRunner.class)
public class ConfigVoiceActivityTest {
	private static final String AUDIO = "/sdcard/voice/a.mp3";
	/**
	 * Shadows of every MediaPlayer the screen creates, in creation order; players.get(0) is the
	 * first one, and the last entry is the newest.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private Application app;
	private MediaDatabase db;
	private EditorActivity editor;
	/**
	 * Kept so backRestoresTheVoicesNextKeepsThem can hand the screen's result back to the editor
	 * against the very request that started it.
	 */
	private ShadowActivity.IntentForResult voiceIntent;
	private ConfigVoiceActivity activity;
	/**
	 * Looked up again on each open, because every open builds a new screen.
	 */
	private VoiceTimelineView timeline;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Binding VoiceClipService anywhere in the app yields the binder of a Robolectric-built
		// service, so the screen's bindService connects without a running service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VoiceClipService.class),
				Robolectric.setupService(VoiceClipService.class).onBind(null));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Null paths are enough here, because the clips are given their type and length directly
		// and no files are read.
		db = new MediaDatabase(null, null);
		for (int duration : new int[] { 5000, 4000, 3000 }) {
			MediaClip clip = new MediaClip();
			// Clips longer than 3000 ms are videos, so the 5000 and 4000 ms clips are videos and
			// the 3000 ms one is a photo. The timeline is 12000 ms long, with the photo spanning
			// 9000 to 12000.
			clip.mediaType = duration > 3000 ? VideoEditData.VIDEO_TYPE : VideoEditData.IMAGE_TYPE;
			clip.duration = duration;
			db.addClip(clip);
		}
	}

	/** Opens the screen from the editor's voice entry. */
	private void open() {
		// The project is passed under "serializableImgData", the key the editor and its screens
		// read it from.
		editor = Robolectric.buildActivity(EditorActivity.class,
				new Intent(app, EditorActivity.class).putExtra("serializableImgData", db)).setup().get();
		openFromEditor();
	}

	private void openFromEditor() {
		editor.findViewById(R.id.editor_voice).performClick();
		// Takes the request the voice click made, then empties the editor's queue of plain started
		// intents so that a later open reads only its own click.
		voiceIntent = shadowOf(editor).getNextStartedActivityForResult();
		shadowOf(editor).clearNextStartedActivities();
		// Request code 6; the screen answers with result code 6 too, as checked in
		// backRestoresTheVoicesNextKeepsThem.
		assertEquals(6, voiceIntent.requestCode);
		// The window is given focus before the views are queried, and idle(0) runs whatever the
		// screen posted while starting.
		activity = Robolectric.buildActivity(ConfigVoiceActivity.class, voiceIntent.intent).setup()
				.windowFocusChanged(true).get();
		idle(0);
		timeline = activity.findViewById(R.id.conf_timeline_view);
	}

	/** A voice of the test's audio at 1-4 s. */
	private void addVoice() {
		SoundEntity voice = new SoundEntity();
		voice.local_path = AUDIO;
		voice.duration = 3000;
		voice.gVideoStartTime = 1000;
		voice.gVideoEndTime = 4000;
		db.getVoiceList().add(voice);
	}

	/**
	 * Moves the main looper's simulated clock forward by ms and runs every task that falls due, so
	 * playback ticks and delayed posts happen without waiting in real time.
	 */
	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private void touch(View v, int action, float x) {
		// The event uses down time and event time 0, y 10, and x in the view's own coordinates.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
	}

	/**
	 * Moving the finger left moves the cursor later. The tests' numbers take 1 px as 20 ms: 200 to
	 * 150 adds 1000 ms, 200 to 0 reaches 4000 ms and 200 to 125 reaches 1500 ms. The 300 ms idle
	 * lets the scroll settle.
	 */
	private void drag(float fromX, float toX) {
		touch(timeline, MotionEvent.ACTION_DOWN, fromX);
		touch(timeline, MotionEvent.ACTION_MOVE, toX);
		touch(timeline, MotionEvent.ACTION_UP, toX);
		idle(300);
	}

	/** Taps the window where a fraction of the bar's track is drawn. */
	private void tapOnScreen(SeekBar bar, float fraction) {
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		// x is the bar's window x plus its left padding plus the fraction of the track width. For
		// example, 0.3 falls 30% along the part of the bar between its paddings.
		float x = at[0] + bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		float y = at[1] + bar.getHeight() / 2f;
		// Sending the taps through the decor view means they reach the bar only if it is really
		// drawn at that point and nothing covers it.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		}
	}

	/** The button lies within the window and draws its word whole inside itself. */
	private void assertWordShown(int id) {
		ImageButton button = (ImageButton) view(id);
		RectF word = new RectF(button.getDrawable().getBounds());
		// Maps the drawable's bounds through the image matrix into the button's own coordinates,
		// so the rectangle checked is where the word is actually drawn.
		button.getImageMatrix().mapRect(word);
		assertTrue(word.left >= 0 && word.top >= 0 && word.right <= button.getWidth() && word.bottom <= button.getHeight());
		int[] at = new int[2];
		button.getLocationInWindow(at);
		// The button's bottom edge must not pass the bottom of the window.
		assertTrue(at[1] + button.getHeight() <= activity.getWindow().getDecorView().getHeight());
	}

	private void confirmLatestDialog() {
		// Clicks OK on the newest dialog, then runs what the click posted.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
		idle(0);
	}

	private List<SoundEntity> voices() {
		return db.getVoiceList();
	}

	@Test
	public void previewFollowsTicksTapPausesScrollSeeks() {
		addVoice();
		open();
		view(R.id.conf_btn_preview).performClick();
		// After 1500 ms of simulated play the cursor sits at 1500 ms, give or take 100. That is
		// inside the voice at 1000 to 4000 ms, so its player must be started.
		idle(1500);
		assertEquals(1500, timeline.getMsecForTimeline(), 100);
		assertEquals(View.GONE, view(R.id.conf_btn_preview).getVisibility());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

		// A tap on the preview pauses it: the cursor stays at 1500 ms through another second, and
		// the player is PAUSED.
		view(R.id.conf_preview_container).performClick();
		idle(1000);
		assertEquals(1500, timeline.getMsecForTimeline(), 100);
		assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());

		drag(200, 150); // 50 px forward
		int seekMs = timeline.getMsecForTimeline();
		// 1500 ms plus 50 px at 20 ms per px gives 2500 ms.
		assertEquals(2500, seekMs, 100);
		view(R.id.conf_btn_preview).performClick();
		idle(7000); // on through both clip ends into the photo
		// 2500 ms plus 7000 ms gives 9500 ms, which lies in the photo. Play must therefore have
		// run on past both video clips' ends without stopping.
		assertEquals(seekMs + 7000, timeline.getMsecForTimeline(), 100);
	}

	@Test
	public void holdingRecordGrowsAndSavesVoiceTooShortIsDropped() throws Exception {
		// Recording needs mounted storage and the RECORD_AUDIO permission;
		// recordWithoutStorageOrMicrophoneToastsAndKeepsNothing checks the refusals for each
		// missing one.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		open();
		assertWordShown(R.id.conf_add_music);
		drag(200, 0); // to 4 s, 1 s before the first clip ends
		View record = view(R.id.conf_add_music);
		// Press without release. Each round sleeps 100 ms of real time and advances the looper 100
		// ms, so the hold lasts 1.5 s on both clocks.
		touch(record, MotionEvent.ACTION_DOWN, 0);
		for (int i = 0; i < 15; i++) {
			Thread.sleep(100);
			idle(100);
		}
		assertEquals(1, voices().size());
		assertTrue(voices().get(0).gVideoEndTime >= 4300); // it grows while held
		touch(record, MotionEvent.ACTION_UP, 0);
		idle(100);
		SoundEntity voice = voices().get(0);
		// The voice starts at the cursor's 4000 ms. Held for 1.5 s, it ends at or after 5500 ms,
		// past the first clip's end at 5000 ms.
		assertEquals(4000, voice.gVideoStartTime);
		assertTrue(voice.duration >= 1500 && voice.gVideoEndTime >= 5500);
		assertTrue(voice.local_path.endsWith(".m4a"));
		assertEquals(app.getString(R.string.record_completed), ShadowToast.getTextOfLatestToast());

		// 100 px on, to 6000 ms. A press released at once records too little, so only a popup
		// appears and the voice count stays at 1.
		drag(200, 100);
		touch(record, MotionEvent.ACTION_DOWN, 0);
		touch(record, MotionEvent.ACTION_UP, 0);
		idle(1000);
		assertEquals(1, voices().size());
		assertEquals(app.getString(R.string.record_too_short),
				((TextView) shadowOf(app).getLatestPopupWindow().getContentView()).getText().toString());
	}

	@Test
	public void recordWithoutStorageOrMicrophoneToastsAndKeepsNothing() {
		open();
		// Storage removed gives the unvailable_sd toast. Storage mounted without the microphone
		// permission gives disallow_record_tips. Neither case keeps a voice.
		assertRecordRefused(Environment.MEDIA_REMOVED, R.string.unvailable_sd);
		assertRecordRefused(Environment.MEDIA_MOUNTED, R.string.disallow_record_tips);
	}

	private void assertRecordRefused(String storage, int toast) {
		ShadowEnvironment.setExternalStorageState(storage);
		touch(view(R.id.conf_add_music), MotionEvent.ACTION_DOWN, 0);
		touch(view(R.id.conf_add_music), MotionEvent.ACTION_UP, 0);
		idle(100);
		assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
		assertEquals(0, voices().size());
	}

	/** Adds audio at the cursor through the picker: taps its first file, or goes back. */
	private void addAudio(boolean choose) {
		// Expects AudioPickerActivity to be started, builds it, then either taps its first row or
		// presses back. The picker's result code and intent are fed back to the screen either way.
		view(R.id.conf_add_audio).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AudioPickerActivity.class.getName(), intent.getComponent().getClassName());
		AudioPickerActivity picker = Robolectric.buildActivity(AudioPickerActivity.class, intent).setup().get();
		if (choose) {
			picker.getListView().performItemClick(null, 0, 0);
		} else {
			picker.onBackPressed();
		}
		shadowOf(activity).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void pickedAudioIsPlacedAtCursorCancelResetsNoSpaceToasts() {
		// The MediaStore provider from EditorChooseActivityNewTest, with AUDIO as the only row of
		// its audio table, so the picker's first row is that file.
		Robolectric.setupContentProvider(EditorChooseActivityNewTest.TestMediaProvider.class, MediaStore.AUTHORITY);
		ContentValues audio = new ContentValues();
		audio.put(MediaStore.MediaColumns.DATA, AUDIO);
		app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio);
		open();
		addAudio(true);
		assertEquals(1, voices().size());
		assertEquals(AUDIO, voices().get(0).local_path);
		// The cursor is at 0, so the picked 3000 ms file spans 0 to 3000 ms.
		assertEquals(3000, voices().get(0).gVideoEndTime);

		// The cursor still lies on the new voice, so adding again starts no picker and shows
		// timeline_not_space.
		view(R.id.conf_add_audio).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(app.getString(R.string.timeline_not_space), ShadowToast.getTextOfLatestToast());

		// 200 px on, to 4000 ms, clear of the voice. Cancelling the picker there adds nothing and
		// leaves no current sound selected.
		drag(300, 100);
		addAudio(false);
		assertEquals(1, voices().size());
		assertNull(timeline.getCurSoundEntity());

		drag(100, 300); // back to the added voice, which the preview plays
		view(R.id.conf_btn_preview).performClick();
		idle(200);
		// The newest player is checked, because the added voice may be played by a player created
		// after the earlier ones.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
	}

	/**
	 * Runs on a 360 x 640 dp screen, so the checks that the delete word and the volume bar lie
	 * within the window are made on a small display.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void selectedVoiceMovesResizesSetsVolumeMutesAndDeletes() {
		addVoice();
		open();
		// Play to 1200 ms, inside the voice at 1000 to 4000 ms. The tap then pauses play and shows
		// the delete button for that voice.
		view(R.id.conf_btn_preview).performClick();
		idle(1200);
		view(R.id.conf_preview_container).performClick();
		SoundEntity voice = voices().get(0);
		assertEquals(View.VISIBLE, view(R.id.conf_del_music).getVisibility());
		assertWordShown(R.id.conf_del_music);

		idle(100);
		tapOnScreen((SeekBar) view(R.id.conf_volume_seek), 0.3f); // the bar is on screen below the timeline
		// A tap at 30% of the track sets the video's share to 30. The player's volume becomes 0.7,
		// that is (100 - 30) / 100, since the sound gets the rest.
		assertEquals(30, voice.musicset_video);
		assertEquals(0.7f, players.get(0).getLeftVolume(), 0.001f);
		// Mute sets the share to 0, and the second click restores the 30 it had before.
		view(R.id.bt_video_sound_mute).performClick();
		assertEquals(0, voice.musicset_video);
		view(R.id.bt_video_sound_mute).performClick();
		assertEquals(30, voice.musicset_video);
		SoundEntity music = new SoundEntity();
		music.musicset_video = 30;
		db.getSoundList().add(music);
		// With a music entry also at 30, mute zeroes the shares of both sounds, and unmute gives
		// the music back its 30.
		view(R.id.bt_video_sound_mute).performClick();
		assertEquals(0, music.musicset_video + voice.musicset_video);
		view(R.id.bt_video_sound_mute).performClick();
		assertEquals(30, music.musicset_video);

		// The start slider goes to 5000 and the end slider to 9500. The voice keeps its 3000 ms
		// length, so it spans 5000 to 8000 rather than reaching 9500.
		view(R.id.bt_duration_selection).performClick();
		android.app.Dialog picker = ShadowDialog.getLatestDialog();
		((SeekBar) picker.findViewById(R.id.sb_duration_start)).setProgress(5000);
		((SeekBar) picker.findViewById(R.id.sb_duration_end)).setProgress(9500);
		confirmLatestDialog();
		assertEquals(5000, voice.gVideoStartTime);
		assertEquals(8000, voice.gVideoEndTime);

		// Delete asks first; only the confirmed dialog removes the voice.
		view(R.id.conf_del_music).performClick();
		confirmLatestDialog();
		assertEquals(0, voices().size());
	}

	@Test
	public void backRestoresTheVoicesNextKeepsThem() {
		addVoice();
		open();
		// Round one leaves with the back key and round two with the next button (key 0). Both
		// rounds first delete the voice at 1.5 s.
		for (int key : new int[] { KeyEvent.KEYCODE_BACK, 0 }) {
			drag(200, 125); // onto the voice, at 1.5 s
			view(R.id.conf_del_music).performClick();
			confirmLatestDialog();
			if (key == KeyEvent.KEYCODE_BACK) {
				activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
			} else {
				view(R.id.rl_next).performClick();
			}
			assertTrue(activity.isFinishing());
			// Either way of leaving answers with result code 6 and the project in
			// "serializableImgData".
			assertEquals(6, shadowOf(activity).getResultCode());
			Intent result = shadowOf(activity).getResultIntent();
			// From here on voices() reads the returned project.
			db = (MediaDatabase) result.getSerializableExtra("serializableImgData");
			// Back hands over a project that still has the voice; next hands over the one with the
			// voice deleted.
			assertEquals(key == KeyEvent.KEYCODE_BACK ? 1 : 0, voices().size());
			// The editor takes the result, and the screen is reopened from the editor. The second
			// round therefore starts from the project the editor took back after back.
			shadowOf(editor).receiveResult(voiceIntent.intent, 6, result);
			openFromEditor();
		}
	}
}

/*
 * Tests the editor hub, the clip list EditorMomentsActivity and the clip edit screen
 * EditorPhotoActivity, linked as the app links them. Each screen gets the project in
 * "serializableImgData", and its result intent is handed back to the screen that started it. The
 * clip edit screen answers with result code 1115, which returnedClip checks before reading the
 * clip. The project is a 40 x 20 picture of 3 s followed by a 2 s video, both files in a fresh
 * temporary folder for each test.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.videostar.maker.star.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.VideoEditData;

import hl.productor.player.GlVideoPlayer;

/** The editor hub, its clip list and the clip edit screen, joined as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	/** A picture of 40 x 20 px (3 s) and a video of 2 s. */
	private MediaDatabase project;

	@Before
	public void setUp() throws Exception {
		// Both folders of the project are the temporary root.
		project = new MediaDatabase(dir.getRoot().getPath(), dir.getRoot().getPath());
		project.addClip(clip("a.png", VideoEditData.IMAGE_TYPE, 3000));
		project.addClip(clip("b.mp4", VideoEditData.VIDEO_TYPE, 2000));
	}

	private MediaClip clip(String name, int type, int duration) throws Exception {
		File file = dir.newFile(name);
		// Only the picture gets pixels, written by ImageIO as a black RGB PNG; the video file
		// stays empty.
		if (type == VideoEditData.IMAGE_TYPE) {
			ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", file);
		}
		MediaClip clip = new MediaClip();
		clip.path = file.getPath();
		clip.mediaType = type;
		clip.duration = duration;
		return clip;
	}

	private static Intent with(MediaDatabase db) {
		return new Intent().putExtra("serializableImgData", db);
	}

	private static MediaDatabase projectOf(Intent intent) {
		return (MediaDatabase) intent.getSerializableExtra("serializableImgData");
	}

	private static String summary(Activity editor) {
		return ((TextView) editor.findViewById(R.id.editor_summary)).getText().toString();
	}

	/** Opens the clip edit screen on a clip, as the clip list does, with its window focused. */
	private static EditorPhotoActivity photo(MediaDatabase db, int position) {
		// Focus is given after setup, matching how the clip list's screen is shown.
		ActivityController<EditorPhotoActivity> c = Robolectric.buildActivity(EditorPhotoActivity.class,
				with(db).putExtra("itemPosition", position)).setup();
		c.windowFocusChanged(true);
		return c.get();
	}

	/** Deletes the clip at position through the clip edit screen the clip list opens; what the list opened. */
	private static IntentForResult delete(EditorMomentsActivity moments, int position) {
		ListView list = moments.findViewById(R.id.moments_list);
		// Clicking a row starts the clip edit screen for a result. That screen is built from the
		// very intent the list started and confirms the deletion in its dialog. Its result goes
		// back to the list with code 1115, and idling runs the list's refresh.
		list.performItemClick(list.getChildAt(position), position, position);
		IntentForResult opened = shadowOf(moments).getNextStartedActivityForResult();
		EditorPhotoActivity photo = photo(projectOf(opened.intent), position);
		photo.findViewById(R.id.btnDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
		shadowOf(moments).receiveResult(opened.intent, 1115, shadowOf(photo).getResultIntent());
		shadowOf(moments.getMainLooper()).idle();
		return opened;
	}

	private static MediaClip returnedClip(Activity photo, int position) {
		assertEquals(1115, shadowOf(photo).getResultCode());
		return projectOf(shadowOf(photo).getResultIntent()).getClip(position);
	}

	/** Sends a touch event with a pointer at each x, y pair. */
	private static void touch(View view, int action, float... xy) {
		// One pointer for each x, y pair, with ids 0, 1 and so on in argument order.
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		// The full MotionEvent.obtain form, with down and event time now, no meta or button state,
		// precision 1, and device, edge flags, source and flags all 0.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void editorShowsProjectAndTakesTheReturnedOne() {
		EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, with(project)).setup().get();
		// Two clips of 3 s and 2 s give 00:05.
		assertEquals("2 clips, 00:05", summary(editor));
		editor.findViewById(R.id.editor_clips).performClick();
		IntentForResult opened = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(EditorMomentsActivity.class.getName(), opened.intent.getComponent().getClassName());
		MediaDatabase edited = projectOf(opened.intent);
		// The picture is dropped from the project the list was given, and the editor shows the
		// returned project: one clip of 2 s.
		edited.getClipArray().remove(0);
		shadowOf(editor).receiveResult(opened.intent, Activity.RESULT_OK, with(edited));
		assertEquals("1 clips, 00:02", summary(editor));
	}

	@Test
	public void clipListOpensClipAndStoresOrDeletesIt() {
		EditorMomentsActivity moments = Robolectric.buildActivity(EditorMomentsActivity.class, with(project))
				.setup().get();
		ListView list = moments.findViewById(R.id.moments_list);
		assertEquals(2, list.getChildCount());
		View row = list.getChildAt(0);
		assertEquals("a.png", ((TextView) row.findViewById(R.id.moment_name)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.moment_thumb)).getDrawable());
		// Deleting the first row through the clip edit screen leaves one row. Pressing back then
		// returns the project whose first clip is the video.
		IntentForResult opened = delete(moments, 0);
		assertEquals(EditorPhotoActivity.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(0, opened.intent.getIntExtra("itemPosition", -1));
		assertEquals(1, list.getAdapter().getCount());
		moments.onBackPressed();
		assertEquals("b.mp4", new File(projectOf(shadowOf(moments).getResultIntent()).getClip(0).path).getName());
	}

	@Test
	public void clipListKeepsTheLastClipSoAddClipsOpens() {
		EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, with(project)).setup().get();
		editor.findViewById(R.id.editor_clips).performClick();
		IntentForResult toList = shadowOf(editor).getNextStartedActivityForResult();
		EditorMomentsActivity moments = Robolectric.buildActivity(EditorMomentsActivity.class, toList.intent).setup().get();
		// The second deletion would empty the project and is refused with the
		// editor_keep_last_clip toast.
		delete(moments, 0);
		delete(moments, 0);
		assertEquals(moments.getString(R.string.editor_keep_last_clip), ShadowToast.getTextOfLatestToast());
		moments.onBackPressed();
		shadowOf(editor).receiveResult(toList.intent, shadowOf(moments).getResultCode(), shadowOf(moments).getResultIntent());
		assertEquals("1 clips, 00:02", summary(editor));
		// Add clips must still open the chooser with the one-clip project; building that screen is
		// the check.
		editor.findViewById(R.id.editor_add_clips).performClick();
		Robolectric.buildActivity(EditorChooseActivityNew.class, shadowOf(editor).getNextStartedActivity()).setup();
	}

	@Test
	public void photoRotatesAndMovesTheImageOnNextOnly() {
		// A 90-degree rotation shows the 40 x 20 picture as 20 x 40, so height over width is 2.
		project.getClip(0).video_rotate = 90;
		EditorPhotoActivity photo = photo(project, 0);
		ImageView image = (ImageView) ((ViewGroup) photo.findViewById(R.id.llmoment)).getChildAt(0);
		assertEquals(2f, (float) image.getDrawable().getIntrinsicHeight() / image.getDrawable().getIntrinsicWidth(), 0.1f);
		// A rotation followed by the back button returns the clip still at 90 and isDelete false;
		// only next keeps edits.
		photo.findViewById(R.id.btnRotate).performClick();
		photo.findViewById(R.id.btn_photoback).performClick();
		assertEquals(90, returnedClip(photo, 0).video_rotate);
		assertFalse(shadowOf(photo).getResultIntent().getBooleanExtra("isDelete", true));

		photo = photo(project, 0);
		image = (ImageView) ((ViewGroup) photo.findViewById(R.id.llmoment)).getChildAt(0);
		// A pinch from 300 to 450 px apart zooms by 1.5; then one finger drags by a quarter of the square.
		touch(image, MotionEvent.ACTION_DOWN, 100, 50);
		// ACTION_POINTER_DOWN with pointer index 1 shifted into the action adds the second finger.
		touch(image, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 50, 200, 50);
		touch(image, MotionEvent.ACTION_MOVE, 0, 50, 300, 50);
		touch(image, MotionEvent.ACTION_MOVE, -75, 50, 375, 50);
		touch(image, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, -75, 50, 375, 50);
		// With the second finger up, the first finger moves by a quarter of the view's width,
		// which the clip stores as a 0.25 offset.
		touch(image, MotionEvent.ACTION_MOVE, -75 + image.getWidth() / 4f, 50);
		photo.findViewById(R.id.btnRotate).performClick();
		photo.findViewById(R.id.btn_photonext).performClick();
		MediaClip clip = returnedClip(photo, 0);
		// One rotate from 90 gives 180, and next keeps it along with the 1.5 zoom.
		assertEquals(180, clip.video_rotate);
		assertEquals(1.5f, clip.zoomScale, 0.01f);
		assertEquals(0.25f, clip.zoomOffsetX, 0.01f);
		assertTrue(photo.isFinishing());
	}

	@Test
	public void photoPlaysVideoToItsEndAndRefusesEditsWhilePlaying() throws Exception {
		// Position 1 is the 2 s video.
		ActivityController<EditorPhotoActivity> shown = Robolectric.buildActivity(EditorPhotoActivity.class,
				with(project).putExtra("itemPosition", 1)).setup().windowFocusChanged(true);
		EditorPhotoActivity photo = shown.get();
		View play = photo.findViewById(R.id.btn_video_play);
		View preview = photo.findViewById(R.id.conf_preview_container);
		View still = photo.findViewById(R.id.fl_editor_photo);
		assertEquals(View.VISIBLE, play.getVisibility());
		// The clip is copied on a worker thread; until then play does nothing.
		for (int i = 0; i < 200 && preview.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(10);
			play.performClick();
		}
		// Half a second of play makes the preview visible.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(View.VISIBLE, preview.getVisibility());
		// While playing, rotate and delete are both refused with voice_info1. The toast is reset
		// between the two checks so that the second check cannot pass on the first toast.
		photo.findViewById(R.id.btnRotate).performClick();
		assertEquals(photo.getString(R.string.voice_info1), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		photo.findViewById(R.id.btnDelete).performClick();
		assertEquals(photo.getString(R.string.voice_info1), ShadowToast.getTextOfLatestToast());
		// A tap on the player's view shows the still layer.
		photo.findViewById(R.id.conf_rl_fx_openglview).performClick();
		assertEquals(View.VISIBLE, still.getVisibility());

		play.performClick();
		// Three seconds pass the clip's 2 s end, so the preview is hidden and the still layer is
		// shown.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(View.GONE, preview.getVisibility());
		assertEquals(View.VISIBLE, still.getVisibility());

		// Leaving the screen while it plays stops the player.
		play.performClick();
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		shown.pause().stop().destroy();
		// The private glPlayer field is read by reflection to check that tearing down the screen
		// left it stopped.
		Field player = EditorPhotoActivity.class.getDeclaredField("glPlayer");
		player.setAccessible(true);
		assertFalse(((GlVideoPlayer) player.get(photo)).isPlaying());
	}
}

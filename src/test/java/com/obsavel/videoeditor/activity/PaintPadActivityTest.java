/*
 * Drives the paint pad under Robolectric with native graphics, so strokes sent as touch events
 * paint real pixels that the tests read back from the paint view's snapshot. Each test starts from
 * a pad opened through the home screen's draw entry, with external storage reported mounted.
 * Helpers tap views, set seek bars, answer the latest confirm dialog and wait for the background
 * save. Drafts are counted through the application's draft handler. A draft is reopened by running
 * the drafts list screen and passing its result back to the pad.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.videostar.maker.star.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.manager.PathManager;
import com.obsavel.videoeditor.paintutils.BitmapUtil;
import com.obsavel.videoeditor.paintviews.PaintView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xvideo.videoeditor.database.MediaDatabase;

/** The paint pad's jobs, opened from the home screen's draw entry, with strokes drawn by touch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintPadActivityTest {
	/**
	 * Reassigned whenever a test opens a new pad; the helpers below act on whichever pad is
	 * current.
	 */
	private PaintPadActivity pad;
	/**
	 * The drawing surface, taken as child 0 of the paint layout; open() refreshes it together with
	 * the pad.
	 */
	private PaintView paint;

	@Before
	public void openFromHome() {
		// Set before the pad is built, so the pad starts with storage available; picture() also
		// writes under the external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		pad = open(MainActivityTest.tapEntry(R.id.main_draw));
	}

	private PaintPadActivity open(Intent intent) {
		PaintPadActivity activity = Robolectric.buildActivity(PaintPadActivity.class, intent).setup().get();
		// The paint view is found by position, not by id, so any extra child placed before it in
		// this layout breaks every test.
		paint = (PaintView) ((ViewGroup) activity.findViewById(R.id.paintViewLayout)).getChildAt(0);
		return activity;
	}

	private void tap(int id) {
		pad.findViewById(id).performClick();
	}

	private void progress(int id, int value) {
		((SeekBar) pad.findViewById(id)).setProgress(value);
	}

	/** Touches the view at y, going down, moving and lifting at the x given for each. */
	private void touch(View view, int y, int downX, int moveX, int upX) {
		// All three events use the same down time and event time, so the view receives one instant
		// gesture.
		long t = SystemClock.uptimeMillis();
		int[] xs = { downX, moveX, upX };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			// Each event goes straight to the view with meta state 0, so no window hit-testing
			// takes part.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], xs[i], y, 0));
		}
	}

	private void stroke() {
		// A horizontal line at y 100 from x 20 through 120 to 220, so the point pixel() samples,
		// (120, 100), is the move point of every stroke.
		touch(paint, 100, 20, 120, 220);
	}

	private int pixel() {
		// The snapshot holds the background as well as the strokes, so this sample shows
		// background colours where nothing covers them.
		return paint.getSnapShoot().getPixel(120, 100);
	}

	private void confirmDialog(boolean ok) {
		// Acts on the dialog opened most recently, so it must follow right after the tap that
		// opens the dialog.
		ShadowDialog.getLatestDialog().findViewById(ok ? R.id.bt_dialog_ok : R.id.bt_dialog_cancel).performClick();
	}

	/** Lets the save thread post its message and runs it. */
	private void runSave() throws InterruptedException {
		// Both steps are needed: the real sleep gives the worker thread time to post its message,
		// and idling the paused main looper then runs that message.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private int drafts() {
		// The handler belongs to the application, so a count can include drafts saved from an
		// earlier pad in the same test.
		return VideoEditorApplication.getInstance().getPaintDraftHandler().getPaintDraftList().size();
	}

	/** Opens the drafts list from the pad and picks its first draft. */
	private void reopenFirstDraft() {
		tap(R.id.rl_draft_paintpad);
		ShadowActivity shadow = shadowOf(pad);
		// The pad starts the list for a result, and the same intent is used below to route the
		// result back.
		Intent list = shadow.getNextStartedActivityForResult().intent;
		PaintDraftActivity draftScreen = Robolectric.buildActivity(PaintDraftActivity.class, list).setup().get();
		ListView drafts = (ListView) draftScreen.findViewById(R.id.lv_paintdraft);
		// Clicking item 0 sets the list screen's result, and receiveResult passes that result to
		// the pad as if the list had returned.
		drafts.performItemClick(drafts.getAdapter().getView(0, null, drafts), 0, 0);
		shadow.receiveResult(list, shadowOf(draftScreen).getResultCode(), shadowOf(draftScreen).getResultIntent());
	}

	private String picture(int color) {
		// A 50x50 bitmap filled with one colour, saved under external storage with the colour in
		// its file name, so each colour gets its own file.
		Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		String path = new File(Environment.getExternalStorageDirectory(), "pic" + color + ".png").getPath();
		BitmapUtil.saveBitmap(path, bitmap);
		return path;
	}

	@Test
	public void drawEraseUndoRedoAndKeepSettings() {
		tap(R.id.rb_color_select_paintpad);
		// Progress 256 on the colour seek bar is expected to give red, as the first stroke's pixel
		// shows.
		progress(R.id.cpsb_color_picker_seekbar, 256);
		progress(R.id.sb_penSizeSeekBar, 20);
		progress(R.id.sb_eraserSizeSeekBar, 30);
		// Undo starts disabled on an empty pad, and the first stroke enables it.
		assertFalse(pad.findViewById(R.id.rb_undo_paintpad).isEnabled());
		stroke();
		assertEquals(Color.RED, pixel());
		assertTrue(pad.findViewById(R.id.rb_undo_paintpad).isEnabled());
		// The eraser turns the sampled pixel white, the colour of the blank background.
		tap(R.id.rb_eraser_size_paintpad);
		stroke();
		assertEquals(Color.WHITE, pixel());
		// Undo brings back the red stroke and enables redo; redo applies the erase again and then
		// disables itself.
		tap(R.id.rb_undo_paintpad);
		assertEquals(Color.RED, pixel());
		assertTrue(pad.findViewById(R.id.rb_redo_paintpad).isEnabled());
		tap(R.id.rb_redo_paintpad);
		assertEquals(Color.WHITE, pixel());
		assertFalse(pad.findViewById(R.id.rb_redo_paintpad).isEnabled());

		// Next leaves the pad; reopening from home checks that pen colour, pen size and eraser
		// size carry over to the new pad.
		tap(R.id.rl_next);
		pad = open(MainActivityTest.tapEntry(R.id.main_draw));
		assertEquals(Color.RED, paint.getPenColor());
		assertEquals(20, paint.getPenSize());
		assertEquals(30, ((SeekBar) pad.findViewById(R.id.sb_eraserSizeSeekBar)).getProgress());
	}

	@Test
	public void backgroundFromColourDialogAndGallery() throws Exception {
		tap(R.id.rb_bg_select_paintpad);
		tap(R.id.rl_bg_color_paintpad);
		((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.cpsb_color_picker_seekbar)).setProgress(1280);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialog).performClick();
		assertEquals(Color.BLUE, pixel());

		tap(R.id.rl_bg_select_picture_paintpad);
		ShadowActivity shadow = shadowOf(pad);
		// The first result is the gallery pick as a file URI; the pad answers it by starting a
		// crop request.
		Intent chooser = shadow.getNextStartedActivityForResult().intent;
		shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(picture(Color.GREEN)))));
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A green picture is put at the crop's output path before the crop reports success, so the
		// pad loads it as the background.
		new File(picture(Color.GREEN)).renameTo(new File(out.getPath()));
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertEquals(Color.GREEN, pixel());

		// A colour chosen after the picture replaces it in the saved draft too.
		tap(R.id.rl_bg_color_paintpad);
		// OK without moving the seek bar is expected to give the earlier blue again.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_dialog).performClick();
		stroke();
		// Saving through a new page and reopening the draft lets a corner pixel, away from the
		// stroke, show which background was stored.
		tap(R.id.rl_new_paintpad);
		confirmDialog(true);
		runSave();
		reopenFirstDraft();
		assertEquals(Color.BLUE, paint.getSnapShoot().getPixel(10, 10));
	}

	@Test
	public void nextSavesTheDrawingForTheEditor() throws Exception {
		// With nothing drawn, Next only shows a toast.
		tap(R.id.rl_next);
		assertEquals(pad.getString(R.string.paintpad_no_operation), ShadowToast.getTextOfLatestToast());

		stroke();
		tap(R.id.rl_next);
		runSave();
		// After the save, Next starts the editor with a one-clip project whose clip is the saved
		// drawing.
		Intent editor = shadowOf(pad).getNextStartedActivity();
		assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
		MediaDatabase project = (MediaDatabase) editor.getSerializableExtra("serializableImgData");
		assertEquals(1, project.getClipArray().size());
		Bitmap saved = BitmapFactory.decodeFile(project.getClipArray().get(0).path);
		assertEquals(paint.getPenColor(), saved.getPixel(120, 100));
		// Next also stores the drawing as a draft and finishes the pad.
		assertEquals(1, drafts());
		assertTrue(pad.isFinishing());

		// When the pad is opened from the editor's draw entry with a one-clip project, it returns
		// result code 5 instead of starting another editor.
		project = new MediaDatabase(PathManager.getProjectPath(3), VideoEditorApplication.getDraftPath());
		project.addClip(picture(Color.GREEN));
		EditorActivity hub = Robolectric.buildActivity(EditorActivity.class,
				new Intent().putExtra("serializableImgData", project)).setup().get();
		hub.findViewById(R.id.editor_draw).performClick();
		Intent draw = shadowOf(hub).getNextStartedActivityForResult().intent;
		pad = open(draw);
		stroke();
		tap(R.id.rl_next);
		runSave();
		assertEquals(5, shadowOf(pad).getResultCode());
		shadowOf(hub).receiveResult(draw, 5, shadowOf(pad).getResultIntent());
		// The editor summary begins with the clip count, which becomes 2 once the drawing is
		// added.
		assertTrue(((TextView) hub.findViewById(R.id.editor_summary)).getText().toString().startsWith("2 "));
	}

	@Test
	public void newDraftSavesOrDiscardsAndDraftsComeBack() throws Exception {
		tap(R.id.rb_new_draft_paintpad);
		// Confirming a new page on an empty pad saves nothing and shows the no-operation toast.
		tap(R.id.rl_new_paintpad);
		confirmDialog(true);
		assertEquals(pad.getString(R.string.paintpad_no_operation), ShadowToast.getTextOfLatestToast());

		stroke();
		int pen = pixel();
		tap(R.id.rl_new_paintpad);
		// Declining clears the page without storing a draft.
		confirmDialog(false);
		assertEquals(Color.WHITE, pixel());
		assertEquals(0, drafts());

		stroke();
		tap(R.id.rl_new_paintpad);
		// Confirming saves in the background, clears the page and raises the draft count to 1.
		confirmDialog(true);
		runSave();
		assertEquals(Color.WHITE, pixel());
		assertEquals(1, drafts());

		reopenFirstDraft();
		// The reopened draft gives the same pixel colour that was read before it was saved.
		assertEquals(pen, pixel());

		// A discarded reopened draft leaves a blank page that Next does not save.
		tap(R.id.rl_new_paintpad);
		confirmDialog(false);
		tap(R.id.rl_next);
		runSave();
		assertEquals(1, drafts());
	}

	@Test
	public void worksStripDeletesClips() throws Exception {
		stroke();
		tap(R.id.rl_new_paintpad);
		confirmDialog(true);
		runSave();
		// Saving a draft also puts it in the works strip, which enables the works button and shows
		// the strip.
		assertTrue(pad.findViewById(R.id.rb_works_paintpad).isEnabled());
		ViewGroup strip = (ViewGroup) pad.findViewById(R.id.horizontalListView_paintpad);
		assertEquals(View.VISIBLE, strip.getVisibility());
		// The strip's children appear only after posted work runs, so the looper is idled before
		// counting them.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, strip.getChildCount());

		// A tap at (55, 5) lands on the first item and deletes it; emptying the strip disables
		// works and hides the strip.
		touch(strip, 5, 55, 55, 55);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, strip.getChildCount());
		assertFalse(pad.findViewById(R.id.rb_works_paintpad).isEnabled());
		assertEquals(View.INVISIBLE, strip.getVisibility());
	}

	@Test
	public void backAsksAndKeepsAnUnsavedDrawing() throws Exception {
		// Back asks for confirmation even on an empty pad, and confirming there finishes the pad
		// without a draft.
		tap(R.id.rl_back);
		confirmDialog(true);
		assertTrue(pad.isFinishing());
		assertEquals(0, drafts());

		pad = open(MainActivityTest.tapEntry(R.id.main_draw));
		stroke();
		tap(R.id.rl_back);
		// After a stroke, back waits on the dialog; confirming saves a draft, and the pad finishes
		// once the save message has run.
		assertFalse(pad.isFinishing());
		confirmDialog(true);
		runSave();
		assertTrue(pad.isFinishing());
		assertEquals(1, drafts());
	}
}

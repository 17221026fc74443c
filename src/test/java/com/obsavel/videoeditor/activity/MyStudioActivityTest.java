/*
 * Exercises My Studio through the intents that open it. setUp puts an empty trip.mp4 in project
 * folder 5 before each test. open builds the activity and drains the main looper, and shownList
 * reads the list on a given pager page. exportIntent marks a finished export of that file. Extras
 * added to it choose which follow-ups are checked: draft deletion and flags, the QQZone tip
 * window, or the rate dialog. Static flags on MainActivity and ShareActivity, plus shared
 * preferences, carry results out of the activity.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.videostar.maker.star.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.manager.PathManager;
import com.obsavel.videoeditor.tool.PrefsHelper;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.xvideo.videoeditor.database.DraftBoxHandler;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;

/** My Studio: its tabs with the exported videos and the drafts, and what it does after an export. */
@RunWith(RobolectricTestRunner.class)
public class MyStudioActivityTest {
	private File video;

	@Before
	public void setUp() throws Exception {
		// Recreated before every test, so each screen has one exported video to list.
		video = new File(PathManager.getProjectPath(5), "trip.mp4");
		video.createNewFile();
	}

	private static MyStudioActivity open(Intent intent) {
		MyStudioActivity studio = Robolectric.buildActivity(MyStudioActivity.class, intent).setup().get();
		// Idling runs the work the activity posts during setup, so lists and dialogs are in place
		// when open returns.
		shadowOf(Looper.getMainLooper()).idle();
		return studio;
	}

	private static ListView shownList(MyStudioActivity studio, int page) {
		ViewPager pager = studio.findViewById(R.id.viewPager);
		// Asserts that the page is current, then takes the pager child at the same index, so
		// children must stay in page order.
		assertEquals(page, pager.getCurrentItem());
		return (ListView) pager.getChildAt(page).findViewById(R.id.file_list);
	}

	@Test
	public void tabsListVideosAndDrafts() {
		// prepare is called before saveDraft, as in the export test below. The draft then shows as
		// one row on the drafts tab.
		VideoEditorApplication.getInstance().getDraftBoxHandler().prepare();
		VideoEditorApplication.getInstance().getDraftBoxHandler().saveDraft(new MediaDatabase("p", "n"), false);
		MyStudioActivity studio = open(MainActivityTest.tapEntry(R.id.main_my_studio));
		ListView videos = shownList(studio, 0);
		assertEquals("trip.mp4", ((TextView) videos.getChildAt(0)).getText().toString());
		((RadioButton) studio.findViewById(R.id.studio_nav_draft)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shownList(studio, 1).getAdapter().getCount());
		// Switching tabs must start an animation on the tab indicator.
		assertNotNull(studio.findViewById(R.id.studio_nav_indicator).getAnimation());
		((ViewPager) studio.findViewById(R.id.viewPager)).setCurrentItem(0);
		// Going back to page 0 through the pager must re-check the matching tab button.
		assertTrue(((RadioButton) studio.findViewById(R.id.studio_nav_myvideo)).isChecked());

		// REQUEST_CODE 1 is expected to open the activity on the drafts page.
		studio = open(new Intent(studio, MyStudioActivity.class).putExtra("REQUEST_CODE", 1));
		ListView drafts = shownList(studio, 1);
		drafts.performItemClick(drafts.getChildAt(0), 0, 0);
		Intent editor = shadowOf(studio).getNextStartedActivity();
		assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
		assertTrue(editor.getSerializableExtra("serializableImgData") instanceof MediaDatabase);

		// With entry_flag stored as the string false, back must start the home screen as well as
		// finish.
		PreferenceManager.getDefaultSharedPreferences(studio).edit().putString("entry_flag", "false").commit();
		studio.findViewById(R.id.rl_back).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(studio).getNextStartedActivity().getComponent().getClassName());
		assertTrue(studio.isFinishing());
	}

	/**
	 * The export2share flag and path mark the file as just exported. The tests add date,
	 * trimOrCompress and shareChannel on top.
	 */
	private Intent exportIntent() {
		return new Intent(VideoEditorApplication.getInstance(), MyStudioActivity.class).putExtra("export2share", true)
				.putExtra("path", video.getPath());
	}

	@Test
	public void exportDeletesDraftReportsAndCountsRatePrompt() {
		MediaDatabase project = new MediaDatabase("p", "n");
		project.addClip(new MediaClip());
		project.getSoundList().add(new SoundEntity());
		DraftBoxHandler box = VideoEditorApplication.getInstance().getDraftBoxHandler();
		box.prepare();
		box.saveDraft(project, true);
		SharedPreferences prefs = VideoEditorApplication.getAppPreferences();
		// The later-prompt flag with count 3 sets up the counter, which one plain export must
		// raise to 4.
		prefs.edit().putBoolean("evaluate_tiplater", true).putInt("evaluate_tiplater_count", 3).commit();
		open(exportIntent().putExtra("date", project));
		assertTrue(MainActivity.exportFinished);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getAbsolutePath()));
		assertTrue(box.getDrafts().isEmpty());
		// The saved project has a sound entry, and that must set the static musicUsed flag.
		assertTrue(ShareActivity.musicUsed);
		assertEquals(4, prefs.getInt("evaluate_tiplater_count", 0));
		assertNull(ShadowDialog.getLatestDialog());

		// The flag is static, so it is cleared by hand before the second open.
		ShareActivity.musicUsed = false;
		// With trimOrCompress, the music flag stays clear, the counter is reset to 0 and a dialog
		// appears.
		open(exportIntent().putExtra("date", project).putExtra("trimOrCompress", true));
		assertFalse(ShareActivity.musicUsed);
		assertEquals(0, prefs.getInt("evaluate_tiplater_count", -1));
		assertNotNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void qqZoneTipClosesOrOpensTheApp() {
		// Share channel 12 shows a tip view added straight to the window manager rather than a
		// dialog. shownTip therefore searches the window manager's views.
		MyStudioActivity studio = open(exportIntent().putExtra("shareChannel", 12));
		View tip = shownTip(studio);
		assertNull(ShadowDialog.getLatestDialog());
		tip.findViewById(R.id.share_tip_close).performClick();
		assertNull(tip.getParent());

		studio = open(exportIntent().putExtra("shareChannel", 12));
		tip = shownTip(studio);
		// checkActivities makes startActivity fail when no activity resolves the intent. Opening
		// the client then cannot succeed, and the screen must fall back to the toast.
		shadowOf(studio.getApplication()).checkActivities(true);
		tip.findViewById(R.id.OpenClient).performClick();
		assertEquals("请先安装QQZone客户端", ShadowToast.getTextOfLatestToast());
		assertNull(tip.getParent());
	}

	private static View shownTip(MyStudioActivity studio) {
		WindowManager windowManager = (WindowManager) studio.getSystemService(Context.WINDOW_SERVICE);
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
			// The parent check skips tip views that are no longer attached.
			if (view.findViewById(R.id.OpenClient) != null && view.getParent() != null) {
				return view;
			}
		}
		throw new AssertionError("no QQZone tip shown");
	}

	@Test
	public void rateDialogSendsFeedbackOrOpensStore() {
		MyStudioActivity studio = open(exportIntent());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The OK button must start a chooser that wraps a mailto intent.
		dialog.findViewById(R.id.bt_dialog_ok).performClick();
		Intent chooser = shadowOf(studio).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("mailto", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getScheme());

		// Cancel must turn off shouldShowRateDialog and open the store URL held in
		// VideoEditorApplication.
		dialog.findViewById(R.id.bt_dialog_cancel).performClick();
		assertFalse(PrefsHelper.shouldShowRateDialog(studio));
		Intent store = shadowOf(studio).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(VideoEditorApplication.googlePlayUrl, store.getDataString());
	}
}

/*
 * Tests the home screen. One test resolves the launcher activity from the manifest, loads it by
 * class name, prints each entry's label and expects twelve entries. The other uses tapEntry to
 * click each entry on a fresh MainActivity. It then checks the started intent's target class and
 * its load_type and editortype extras, and builds that screen. The other test classes here also
 * call tapEntry to get the intent a screen is opened with.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;


import com.videostar.maker.star.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The start: the launcher found through the manifest brings up the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts the launcher activity as the system would and reports what the home screen shows. */
	@Test
	public void launcherShowsHomeScreen() throws Exception {
		android.content.Context app = RuntimeEnvironment.getApplication();
		// The result is null when the manifest has no MAIN/LAUNCHER activity, and the assert
		// reports that case.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
		Activity home = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		ViewGroup entries = home.findViewById(R.id.main_entries);
		System.out.println("Home screen of " + app.getString(R.string.app_name) + ":");
		// The labels go to stdout only as a record; the count below is the check.
		for (int i = 0; i < entries.getChildCount(); i++) {
			System.out.println("  [" + ((TextView) entries.getChildAt(i)).getText() + "]");
		}
		assertEquals(12, entries.getChildCount());
	}

	/** Taps a home-screen entry and returns the intent it started. */
	static Intent tapEntry(int id) {
		// A new activity is built on each call, so a tap never sees state from an earlier one. The
		// result is null if the click started nothing.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(id).performClick();
		return Shadows.shadowOf(home).getNextStartedActivity();
	}

	/** Each home-screen entry opens its screen with the extras that screen reads, and the screen comes up. */
	@Test
	public void everyEntryOpensItsScreen() {
		// The columns are view id, expected activity, load_type extra and editortype extra. Null
		// means the extra must be absent, since getStringExtra then returns null.
		Object[][] entries = {
				{ R.id.main_edit_video, EditorChooseActivityNew.class, "image/video", "editor_video" },
				{ R.id.main_photo_slideshow, EditorChooseActivityNew.class, "image", "editor_photo" },
				{ R.id.main_trim, EditorChooseActivityNew.class, "video", "trim" },
				{ R.id.main_mp3, EditorChooseActivityNew.class, "video", "mp3" },
				{ R.id.main_compress, EditorChooseActivityNew.class, "video", "compress" },
				{ R.id.main_screenshot, EditorChooseActivityNew.class, "video", "shot" },
				{ R.id.main_draw, PaintPadActivity.class, null, null },
				{ R.id.main_my_studio, MyStudioActivity.class, null, null },
				{ R.id.main_output_files, ExportActivity.class, null, null },
				{ R.id.main_stickers, EmojiSettingActivity.class, null, null },
				{ R.id.main_guide, FuncGuideActivity.class, null, null },
				{ R.id.main_settings, SettingActivity.class, null, null } };
		for (Object[] entry : entries) {
			Intent started = tapEntry((Integer) entry[0]);
			assertNotNull("entry opened nothing", started);
			assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
			assertEquals(entry[2], started.getStringExtra("load_type"));
			assertEquals(entry[3], started.getStringExtra("editortype"));
			// Building the screen with the real intent checks that it comes up with those extras
			// and does not finish at once.
			Activity screen = Robolectric.buildActivity(((Class<?>) entry[1]).asSubclass(Activity.class), started)
					.setup().get();
			assertFalse(screen.isFinishing());
		}
	}
}

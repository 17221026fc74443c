package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
		Activity home = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		ViewGroup entries = home.findViewById(R.id.main_entries);
		System.out.println("Home screen of " + app.getString(R.string.app_name) + ":");
		for (int i = 0; i < entries.getChildCount(); i++) {
			System.out.println("  [" + ((TextView) entries.getChildAt(i)).getText() + "]");
		}
		assertEquals(12, entries.getChildCount());
	}

	/** Taps a home-screen entry and returns the intent it started. */
	static Intent tapEntry(int id) {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(id).performClick();
		return Shadows.shadowOf(home).getNextStartedActivity();
	}

	static void assertOpens(int id, Class<?> screen) {
		Intent started = tapEntry(id);
		assertNotNull("entry opened nothing", started);
		assertEquals(screen.getName(), started.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(screen.asSubclass(Activity.class), started).setup().get()
				.getWindow().getDecorView().getVisibility() == View.VISIBLE);
	}
}

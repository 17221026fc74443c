/*
 * Checks two screens that open from home-screen entries. The guide test pages the ViewPager, then
 * paints the indicator into a bitmap to see which dot is lit. It also checks the zoom transition
 * on finish. The sticker tests first seed or drop the materials table. They then wait through
 * awaitLoad until the background load reaches the list or a toast, and until the progress dialog
 * from openStickers is gone.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.db.MaterialDao;
import com.obsavel.videoeditor.fragment.GuideFragments;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.util.DeviceUtil;
import com.obsavel.videoeditor.view.CustomIndicator;
import com.videostar.maker.star.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The guide pages and the sticker list, opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class GuideAndStickersTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void guidePagesMoveTheIndicatorAndCloseWithTheZoomAnimations() {
		Intent intent = MainActivityTest.tapEntry(R.id.main_guide);
		FuncGuideActivity guide = Robolectric.buildActivity(FuncGuideActivity.class, intent).setup().get();
		ViewPager pager = guide.findViewById(R.id.func_guide_viewpager);
		CustomIndicator indicator = guide.findViewById(R.id.func_guide_indicator);
		// The page count depends on the device type, so the expected value is computed the same
		// way rather than fixed.
		int count = GuideFragments.getPageCount(DeviceUtil.getDeviceType(guide));
		assertEquals(count, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, indicator.getVisibility());
		CharSequence first = ((TextView) pager.findViewById(R.id.func_guide_text)).getText();
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		// The indicator is drawn into an ARGB bitmap of its own size. The centre pixel lies on the
		// middle dot, so white there means page 1 is marked.
		Bitmap drawn = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
		indicator.draw(new Canvas(drawn));
		assertEquals(Color.WHITE, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2)); // page 1's dot, the middle of three
		// After the page change, the pager's last child is taken as page 1's view, and its text
		// must differ from page 0's.
		TextView second = (TextView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.func_guide_text);
		assertNotEquals(first, second.getText());
		// finish is expected to set the zoom-in and zoom-out pair as the pending transition.
		guide.finish();
		assertEquals(R.anim.anim_zoom_in, shadowOf(guide).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.anim_zoom_out, shadowOf(guide).getPendingTransitionExitAnimationResourceId());
	}

	/**
	 * Opens the sticker screen from its home entry. A ProgressDialog must be the latest dialog
	 * right after setup.
	 */
	private EmojiSettingActivity openStickers() {
		Intent intent = MainActivityTest.tapEntry(R.id.main_stickers);
		EmojiSettingActivity stickers = Robolectric.buildActivity(EmojiSettingActivity.class, intent).setup().get();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		return stickers;
	}

	/** Waits for the worker thread's result to reach the main thread. */
	private static void awaitLoad(Runnable check) throws InterruptedException {
		// Each round first runs queued main-thread work, then retries the check. Round 100
		// rethrows the failure, so it gives up after 101 tries and about 2 s of 20 ms sleeps.
		for (int i = 0; ; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				check.run();
				return;
			} catch (AssertionError e) {
				if (i == 100) throw e;
				Thread.sleep(20);
			}
		}
	}

	@Test
	public void stickerListShowsMaterialsAndOpensTheTappedOne() throws Exception {
		// The same ContentValues is reused, so the second insert overwrites name and type. One row
		// is Heart with type 1, the other Frame with type 2.
		ContentValues row = new ContentValues();
		row.put("name", "Heart");
		row.put("type", 1);
		VideoEditorApplication.getInstance().getDaoManager().getWritableDatabase().insert(MaterialDao.TABLE, null, row);
		row.put("name", "Frame");
		row.put("type", 2);
		VideoEditorApplication.getInstance().getDaoManager().getWritableDatabase().insert(MaterialDao.TABLE, null, row);

		final EmojiSettingActivity stickers = openStickers();
		final ListView list = stickers.findViewById(R.id.listview_emoji);
		awaitLoad(() -> assertNotNull(list.getAdapter()));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		// Only one row is listed, so the Frame row of type 2 must be left out.
		assertEquals(1, list.getAdapter().getCount());
		View rowView = list.getAdapter().getView(0, null, list);
		assertEquals("Heart", ((TextView) rowView.findViewById(R.id.material_name)).getText().toString());

		// Tapping the row must start the detail screen with the Material passed as a serializable
		// extra under "material".
		list.performItemClick(rowView, 0, 0);
		Intent detail = shadowOf(stickers).getNextStartedActivity();
		assertEquals("Heart", ((Material) detail.getSerializableExtra("material")).name);
		MaterialDetailActivity shown = Robolectric.buildActivity(MaterialDetailActivity.class, detail).setup().get();
		assertEquals("Heart", ((TextView) shown.findViewById(R.id.material_name)).getText().toString());

		stickers.findViewById(R.id.rl_back).performClick();
		assertTrue(stickers.isFinishing());
	}

	@Test
	public void failedQueryShowsTheToast() throws Exception {
		// Dropping the table makes the background query fail. That must still show the error toast
		// and close the progress dialog.
		VideoEditorApplication.getInstance().getDaoManager().getWritableDatabase().execSQL("DROP TABLE " + MaterialDao.TABLE);
		final EmojiSettingActivity stickers = openStickers();
		awaitLoad(() -> assertEquals("error", ShadowToast.getTextOfLatestToast()));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}
}

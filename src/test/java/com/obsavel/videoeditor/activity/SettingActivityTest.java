/*
 * Tests the settings screen opened from the home screen's settings entry: what each row shows,
 * which dialog or activity it opens, and what it writes to preferences or static config fields.
 * Option rows go through choose(), which checks the visible and ticked radio buttons of the row's
 * dialog before picking one or dismissing it. Several tests set static fields on the application
 * or config classes before tapping a row. Some reopen the screen to see a stored value shown.
 * Started intents are read from the activity's shadow, one per call.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obsavel.videoeditor.AdPreferences;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.ChangelogAdapter;
import com.obsavel.videoeditor.tool.LanguageUtil;
import com.obsavel.videoeditor.tool.PrefsHelper;
import com.videostar.maker.star.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xvideo.videoeditor.database.ConfigServer;

import hl.productor.fxlib.FxConfig;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The settings screen, opened from the home screen's settings entry. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * Every dialog checked by choose() holds all four buttons; an item count below four hides the
	 * rest.
	 */
	private static final int[] RADIOS = {R.id.rb_0, R.id.rb_1, R.id.rb_2, R.id.rb_3};
	private SettingActivity screen;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// The app-wide preferences, read directly for keys that PrefsHelper does not cover.
		prefs = VideoEditorApplication.getAppPreferences();
		screen = open();
	}

	private static SettingActivity open() {
		Intent started = MainActivityTest.tapEntry(R.id.main_settings);
		// Also checks that the home entry targets this screen.
		assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(SettingActivity.class, started).setup().get();
	}

	private View view(int id) {
		return screen.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private Intent tap(int id) {
		view(id).performClick();
		// Returns the activity the click started, or null; each call takes one started intent off
		// the shadow.
		return shadowOf(screen).getNextStartedActivity();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Opens a row's option dialog, checks which items it offers, then picks one (0: none). */
	private void choose(int row, int items, int checked, int pick) {
		view(row).performClick();
		// Button i must be visible only when i < items and ticked only when i == checked; for
		// example choose(row, 3, 0, R.id.rb_2) expects rb_0 to rb_2 shown, rb_3 hidden and rb_0
		// ticked.
		for (int i = 0; i < 4; i++) {
			RadioButton button = (RadioButton) dialog().findViewById(RADIOS[i]);
			assertEquals("item " + i, i < items, button.getVisibility() == View.VISIBLE);
			assertEquals("checked " + i, i == checked, button.isChecked());
		}
		// pick 0 means no choice and the dialog is dismissed; in both cases the dialog must be
		// closed afterwards.
		if (pick == 0) {
			dialog().dismiss();
		} else {
			dialog().findViewById(pick).performClick();
		}
		assertFalse(dialog().isShowing());
	}

	@Test
	public void qualityDialogOffers1080pOnlyOnALargeScreenAndShowsTheChoice() {
		// At 720x1280 three qualities are offered; at 1080x1920 a fourth, 1080p, appears, and the
		// stored index 2 is still ticked.
		VideoEditorApplication.screenWidth = 720;
		VideoEditorApplication.screenHeight = 1280;
		choose(R.id.ln_setting_editor, 3, 0, R.id.rb_2);
		assertEquals(2, PrefsHelper.getExportQuality(screen, 0));
		assertEquals("HD", text(R.id.tv_setting_quality_subtitle));
		VideoEditorApplication.screenWidth = 1080;
		VideoEditorApplication.screenHeight = 1920;
		choose(R.id.ln_setting_editor, 4, 2, R.id.rb_3);
		assertEquals("1080p", text(R.id.tv_setting_quality_subtitle));
	}

	@Test
	public void savePathOffersOneStorageOrAllAndResetsThePaths() {
		// Index 1 is stored, yet with one storage only item 0 is offered and ticked; with several
		// storages three items show and index 1 is ticked.
		PrefsHelper.setSavePathIndex(screen, 1);
		VideoEditorApplication.hasMultipleStorage = false;
		choose(R.id.ln_setting_path, 1, 0, 0);
		VideoEditorApplication.hasMultipleStorage = true;
		choose(R.id.ln_setting_path, 3, 1, R.id.rb_2);
		assertEquals(2, PrefsHelper.getSavePathIndex(screen, 0));
		assertEquals("App folder", text(R.id.tv_setting_export_subtitle));
		// Picking index 2 shows the app folder and points storage_path at the app's external files
		// directory.
		assertEquals(screen.getExternalFilesDir(null).getAbsolutePath(), prefs.getString("storage_path", null));
	}

	@Test
	public void languageChoiceIsAppliedClosesTheScreenAndStaysAtTheNextStart() {
		choose(R.id.ln_setting_language, 2, 0, R.id.rb_1);
		// The language change runs through posted work, so the looper is idled before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, LanguageUtil.getLanguage(screen));
		assertEquals(Locale.ENGLISH, screen.getApplicationContext().getResources().getConfiguration().locale);
		assertTrue(screen.isFinishing());
		// Switching the device qualifiers to Chinese and rerunning the application's onCreate
		// shows that the stored English choice wins over the device locale.
		RuntimeEnvironment.setQualifiers("zh-rCN");
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals(Locale.ENGLISH, screen.getApplicationContext().getResources().getConfiguration().locale);
	}

	@Test
	public void squareWatermarkBackgroundAndExportChoicesAreStored() {
		// The stored mode 2 is ticked as item 2, and picking item 1 stores 1.
		PrefsHelper.setSquareMode(screen, 2);
		choose(R.id.ln_square_mode, 3, 2, R.id.rb_1);
		assertEquals(1, PrefsHelper.getSquareMode(screen));
		choose(R.id.ln_setting_watermark, 2, 0, R.id.rb_1);
		assertEquals(1, PrefsHelper.getWatermarkMode(screen));
		// Nothing stored yet: the blurred background is ticked.
		choose(R.id.ln_setting_video_background, 3, 2, R.id.rb_0);
		assertEquals(1, PrefsHelper.getVideoBackground(screen, 3));
		assertEquals(1, FxConfig.backgroundColorType);
		assertFalse(FxConfig.gaussBackground);
		choose(R.id.ln_setting_video_background, 3, 0, R.id.rb_2);
		assertEquals(3, PrefsHelper.getVideoBackground(screen, 3));
		assertTrue(FxConfig.gaussBackground);
		// These static config fields outlive the test, so they are set back to fixed values.
		FxConfig.backgroundColorType = 2;
		FxConfig.gaussBackground = false;
		choose(R.id.ln_setting_export_mode, 2, 0, R.id.rb_1);
		assertEquals(1, PrefsHelper.getExportMode(screen, 0));
		// Unlike the language choice, none of these choices closes the screen.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void pushSwitchShowsAndStoresTheSetting() {
		CompoundButton push = (CompoundButton) view(R.id.bt_setting_push_switch);
		// The switch starts from the stored setting and writes each toggle back.
		assertEquals(PrefsHelper.isPushEnabled(screen), push.isChecked());
		push.setChecked(!push.isChecked());
		assertEquals(push.isChecked(), PrefsHelper.isPushEnabled(screen));
	}

	@Test
	public void shareRowsOpenTheChooserWithTheTexts() {
		Intent share = tap(R.id.ln_setting_rate);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The rate row opens a chooser wrapping a text share; the send-app row does the same with
		// a fixed invitation text.
		Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(screen.getString(R.string.settingg_share_friend_text), sent.getStringExtra(Intent.EXTRA_TEXT));
		sent = tap(R.id.ln_setting_sendapp).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Try this video editor: http://download-page.example/get", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void updateRowSearchesTheMarketAndItsBadgeFollowsTheUpdateInfo() {
		assertEquals(View.GONE, view(R.id.iv_need_update_setting).getVisibility());
		// The update row opens a market search for the package; the badge stays hidden until
		// update_info holds need_update true, which is read when the screen opens.
		assertEquals("market://search?q=pname:" + VideoEditorApplication.marketPackageName,
				tap(R.id.ln_setting_update).getDataString());
		screen.getSharedPreferences("update_info", 0).edit().putBoolean("need_update", true).commit();
		screen = open();
		assertEquals(View.VISIBLE, view(R.id.iv_need_update_setting).getVisibility());
	}

	@Test
	public void evaluateDialogSendsFeedbackMailOrOpensTheStore() {
		view(R.id.ln_setting_evaluate).performClick();
		// The dialog's OK button carries the feedback label. OK starts a mail chooser to the
		// feedback address with the device model in the body, and cancel opens the store page.
		assertEquals(screen.getString(R.string.dialog_evaluate_feedback), ((TextView) dialog().findViewById(R.id.bt_dialog_ok)).getText());
		dialog().findViewById(R.id.bt_dialog_ok).performClick();
		Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:" + PrefsHelper.getFeedbackEmail(), mail.getDataString());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Model: "));
		view(R.id.ln_setting_evaluate).performClick();
		dialog().findViewById(R.id.bt_dialog_cancel).performClick();
		assertEquals(VideoEditorApplication.googlePlayUrl, shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void aboutShowsTheAppNameAndVersion() {
		view(R.id.ln_setting_about).performClick();
		assertTrue(dialog() instanceof AboutDialog);
		// The about text is the first child of the dialog's content view: the app name and
		// version, drawn light with luminance above 0.4.
		TextView about = (TextView) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(screen.getString(R.string.app_name) + " 1.0", about.getText().toString());
		assertTrue("light text on the dark dialog", Color.luminance(about.getCurrentTextColor()) > 0.4f);
	}

	@Test
	public void followButtonsOpenTheirPagesOrShowTheGroupTexts() {
		// Without a Chinese locale the page follow button shows and the QQ one is hidden; reopened
		// under zh-rCN qualifiers, the screen shows the reverse.
		assertEquals(View.VISIBLE, view(R.id.setting_follow_twitter).getVisibility());
		assertEquals(View.GONE, view(R.id.setting_follow_qq).getVisibility());
		assertEquals("https://twitter.com/samplepage", tap(R.id.setting_follow_twitter).getDataString());
		// The QQ and WeChat buttons show message dialogs whose text is filled from PrefsHelper
		// values.
		view(R.id.setting_follow_qq).performClick();
		assertEquals(screen.getString(R.string.join_qq_group_way, PrefsHelper.getQqGroupKey(), PrefsHelper.getQqGroupNumber()),
				text(dialog(), R.id.tv_dialog_message));
		view(R.id.setting_follow_wechat).performClick();
		assertEquals(screen.getString(R.string.join_wechat_way, PrefsHelper.getWechatAccount()),
				text(dialog(), R.id.tv_dialog_message));
		RuntimeEnvironment.setQualifiers("zh-rCN");
		screen = open();
		assertEquals(View.GONE, view(R.id.setting_follow_twitter).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.setting_follow_qq).getVisibility());
	}

	@Test
	public void guideResetSetsTheGuideFlagsAndReturnsHome() {
		// The flags are cleared first so the reset has to set them back to true; it then goes home
		// with clear-top as its only flag.
		prefs.edit().putBoolean("main_menu", false).putBoolean("editor_text", false).commit();
		Intent home = tap(R.id.ln_setting_guide);
		assertTrue(prefs.getBoolean("main_menu", false) && prefs.getBoolean("editor_text", false));
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
	}

	/** Opens the chooser from home and adds a clip: the tip shown after each, or null. */
	private static List<String> chooserTips(EditorChooseActivityNewTest chooser) {
		// Each call opens a fresh chooser from home, so the list always has two entries.
		List<String> tips = new ArrayList<>();
		chooser.open(R.id.main_edit_video).onWindowFocusChanged(true);
		tips.add(latestTip());
		chooser.openFolder(0);
		chooser.tapClip(0);
		tips.add(latestTip());
		return tips;
	}

	private static String latestTip() {
		// Five seconds of looper time let a delayed tip appear; a popup that is already closed
		// counts as no tip.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup == null || !popup.isShowing()) {
			return null;
		}
		// Dismissed so the next call does not read the same popup again.
		popup.dismiss();
		return ((TextView) popup.getContentView()).getText().toString();
	}

	@Test
	public void guideResetShowsTheChoosersTwoTipsOnceMore() throws Exception {
		// Another test class is reused for its chooser helpers, and its setUp must run first.
		EditorChooseActivityNewTest chooser = new EditorChooseActivityNewTest();
		chooser.setUp();
		List<String> tips = Arrays.asList(screen.getString(R.string.popup_filter_file_type_tips),
				screen.getString(R.string.long_touch_to_move_position));
		assertEquals(tips, chooserTips(chooser));
		// Each tip shows only once, so the second pass gives two nulls; the guide reset brings
		// both tips back.
		assertEquals(Arrays.asList(null, null), chooserTips(chooser));
		tap(R.id.ln_setting_guide);
		assertEquals(tips, chooserTips(chooser));
	}

	@Test
	public void changelogListsTheShippedTextInADialogKeptOnOutsideTouch() {
		view(R.id.ln_setting_changelog).performClick();
		ListView list = (ListView) dialog().findViewById(R.id.lv_dialog_list);
		assertTrue(list.getAdapter() instanceof ChangelogAdapter);
		assertTrue(((String) list.getAdapter().getItem(0)).startsWith("1.0"));
		// The first changelog entry starts with the version, and touching outside does not cancel
		// the dialog.
		assertFalse(shadowOf(dialog()).isCancelableOnTouchOutside());
	}

	@Test
	public void helpTermsAndEditGuideRowsOpenTheirTexts() throws Exception {
		int[] rows = {R.id.ln_setting_help, R.id.ln_setting_terms_privacy, R.id.ln_setting_edit_guide};
		Class<?>[] pages = {SettingHelpActivity.class, SettingTermsPrivacyActivity.class, EditGuideActivity.class};
		int[] texts = {R.string.setting_help_text, R.string.setting_terms_privacy_text, R.string.setting_edit_guide_text};
		// Each row opens its own page; the page text is the first child of the first child of the
		// content root.
		for (int i = 0; i < rows.length; i++) {
			Intent page = tap(rows[i]);
			assertEquals(pages[i].getName(), page.getComponent().getClassName());
			Activity shown = Robolectric.buildActivity(pages[i].asSubclass(Activity.class), page).setup().get();
			ViewGroup content = shown.findViewById(android.R.id.content);
			TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
			assertEquals(shown.getString(texts[i]), text.getText().toString());
		}
	}

	@Test
	public void twoQuickTapsOnTheColourEggShowTheDeviceInformation() {
		// One tap shows nothing; a second quick tap shows a toast that starts with a fixed channel
		// line and contains the version.
		view(R.id.btn_color_egg).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		view(R.id.btn_color_egg).performClick();
		String info = ShadowToast.getTextOfLatestToast();
		assertTrue(info, info.startsWith("umeng:default\nphoneModel:") && info.contains("\nversion:1.0"));
	}

	@Test
	public void freeVersionOffersProWithoutUnlockingIt() {
		// In the free version the pro row is shown; its purchase dialog opens the pro page but
		// does not make the user pro.
		assertEquals(View.VISIBLE, view(R.id.ln_setting_buyprobeta).getVisibility());
		assertEquals(screen.getString(R.string.setting_pay), text(R.id.tex_setting_probeta));
		view(R.id.ln_setting_buyprobeta).performClick();
		assertEquals(screen.getString(R.string.setting_purchase), text(dialog(), R.id.bt_dialog_ok));
		assertTrue(text(dialog(), R.id.tv_dialog_message).endsWith("1080p and removes the watermark."));
		dialog().findViewById(R.id.bt_dialog_ok).performClick();
		assertEquals(VideoEditorApplication.proVersionUrl, shadowOf(screen).getNextStartedActivity().getDataString());
		assertFalse(VideoEditorApplication.isProUser());
	}

	@Test
	public void backReturnsHomeOnlyWhenTheEntryFlagSaysSo() {
		// With no entry flag stored, back only finishes; with entry_flag "false" the back key
		// starts home.
		view(R.id.rl_back).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertTrue(screen.isFinishing());
		prefs.edit().putString("entry_flag", "false").commit();
		screen = open();
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void developModeLongPressesToggleTheServerAndAdFlags() {
		// Without the debuggable flag the long press is not handled and the server flag stays off;
		// once the flag is set on the application info and the screen reopens, each long press
		// toggles the server flag.
		assertFalse(view(R.id.setting_open_conn_rel_url).performLongClick());
		assertFalse(ConfigServer.isConnRelUrl);
		screen.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		screen = open();
		view(R.id.setting_open_conn_rel_url).performLongClick();
		assertTrue(ConfigServer.isConnRelUrl);
		view(R.id.setting_open_conn_rel_url).performLongClick();
		assertFalse(ConfigServer.isConnRelUrl);
		// A long press on the about text turns on the ad-block preference, and the shuffle dialog
		// closes on its solo button.
		view(R.id.text_about).performLongClick();
		assertTrue(AdPreferences.isFacebookAdBlocked(screen));
		view(R.id.ln_setting_shuffle).performClick();
		dialog().findViewById(R.id.bt_dialog_solo).performClick();
		assertFalse(dialog().isShowing());
	}
}

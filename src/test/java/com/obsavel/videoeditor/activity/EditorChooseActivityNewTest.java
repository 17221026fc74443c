/*
 * Exercises the clip chooser from each home-screen entry, using files and MediaStore rows that
 * setUp writes. TestMediaProvider answers the "media" authority from an in-memory database, and
 * ShadowMediaMetadataRetriever reports each video's size, length and sound. The chooser loads its
 * folders off the main thread into MainActivity.folderList, so start and the tests use waitUntil,
 * which idles the looper and sleeps until a condition holds. Tests then open folders, tap clips,
 * and check the storyboard, toasts, result codes and the intents started.
 * MainActivityTest.tapEntry supplies the intent each home entry sends.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.ClipGridAdapter;
import com.obsavel.videoeditor.adapter.FolderListAdapter;
import com.obsavel.videoeditor.manager.PathManager;
import com.obsavel.videoeditor.tool.FolderInfo;
import com.obsavel.videoeditor.tool.PrefsHelper;
import com.obsavel.videoeditor.view.StoryBoardView;
import com.videostar.maker.star.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The clip chooser's jobs, from the home screen's entries, on media files the test registers with MediaStore. */
@RunWith(RobolectricTestRunner.class)
public class EditorChooseActivityNewTest {

	/** MediaStore for the tests: its images and video tables in a database in memory. */
	public static class TestMediaProvider extends ContentProvider {
		/**
		 * A separate in-memory SQLite database for each provider instance, since
		 * SQLiteDatabase.create(null) keeps nothing on disk.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// The images, video and audio tables match the second path segment of the MediaStore
			// content URIs, and all three share one column set.
			for (String table : new String[]{"images", "video", "audio"}) {
				db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, _data TEXT, date_added INTEGER, duration INTEGER)");
			}
			return true;
		}

		/** Uris are external/TABLE/media[/id]. */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			List<String> segments = uri.getPathSegments();
			// A URI with an id, such as external/images/media/5, has four segments, so the
			// selection is replaced by _id = 5. The table is always segment 1.
			if (segments.size() > 3) {
				selection = "_id=?";
				args = new String[]{segments.get(3)};
			}
			return db.query(segments.get(1), projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Appends the new row id to the URI; db.insert gives -1 if the row fails.
			return ContentUris.withAppendedId(uri, db.insert(uri.getPathSegments().get(1), null, values));
		}

		@Override
		public String getType(Uri uri) {
			// No MIME types; deletes and updates change no rows and report 0.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private android.app.Application app;
	private File root;
	private EditorChooseActivityNew chooser;
	private EditorActivity editor;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// "media" is MediaStore.AUTHORITY, so every MediaStore URI the app queries reaches this
		// provider.
		Robolectric.setupContentProvider(TestMediaProvider.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Declares a camera on the shadow package manager.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
		root = new File(app.getFilesDir(), "media");
		// These static fields of MainActivity outlive a test, so they are cleared to make each
		// test load its folders anew.
		MainActivity.folderList = null;
		MainActivity.lastLoadType = null;
		MainActivity.captureUri = null;
		// Camera: c2, mute, big (videos) and c1; Pictures: p4 .. p1 and notes.txt, newest first.
		media("Camera", "c1.jpg", 1);
		media("Camera", "c2.mp4", 9);
		media("Camera", "mute.mp4", 3);
		media("Camera", "big.mp4", 2);
		for (int i = 1; i <= 4; i++) {
			media("Pictures", "p" + i + ".jpg", 10 + i);
		}
		media("Pictures", "notes.txt", 1);
	}

	/** Makes the file, registers it with MediaStore; a video is 640x360 with sound, "mute" without, "big" 8K, "4k" 4K. */
	private Uri media(String folder, String name, long date) throws Exception {
		File file = new File(root, folder + "/" + name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// Sixteen zero bytes give the file a body; what the app learns about it comes from the
		// registered rows and metadata.
		out.write(new byte[16]);
		out.close();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getPath());
		values.put(MediaStore.MediaColumns.DATE_ADDED, date);
		// Only .mp4 names count as video, so notes.txt is filed in the images table, as the last
		// item in Pictures.
		boolean video = name.endsWith(".mp4");
		if (video) {
			values.put(MediaStore.Video.VideoColumns.DURATION, 5000);
			String path = file.getPath();
			// Frame size by name prefix: "big" gives 7680 x 4320, "4k" gives 3840 x 2160, and
			// anything else gives 640 x 360.
			String[] size = name.startsWith("big") ? new String[]{"7680", "4320"}
					: name.startsWith("4k") ? new String[]{"3840", "2160"} : new String[]{"640", "360"};
			ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[0]);
			ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[1]);
			ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
			// A video named "mute..." gets no HAS_AUDIO key.
			if (!name.startsWith("mute")) {
				ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
			}
		}
		// The new row's URI, which the tests hand back as picked or recorded data.
		return app.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	private String path(String folder, String name) {
		return new File(root, folder + "/" + name).getPath();
	}

	private EditorChooseActivityNew start(Intent intent) {
		chooser = Robolectric.buildActivity(EditorChooseActivityNew.class, intent).setup().get();
		// Loading is done once the adapter holds the very list object in MainActivity.folderList;
		// the check is identity, not equality.
		waitUntil(() -> folders().getFolders() == MainActivity.folderList);
		return chooser;
	}

	EditorChooseActivityNew open(int entry) {
		return start(MainActivityTest.tapEntry(entry));
	}

	private static void waitUntil(BooleanSupplier done) {
		// Up to 20 s of real time, idling the main looper and sleeping 10 ms per round so that
		// worker threads can finish. One last idle runs what they posted before the check.
		for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", done.getAsBoolean());
	}

	private ListView folderList() {
		return (ListView) chooser.findViewById(R.id.editor_list);
	}

	private FolderListAdapter folders() {
		// The folder list carries a header or footer, so its adapter is wrapped and the folder
		// adapter must be unwrapped.
		return (FolderListAdapter) ((HeaderViewListAdapter) folderList().getAdapter()).getWrappedAdapter();
	}

	private List<String> folderNames() {
		List<String> names = new ArrayList<>();
		for (FolderInfo folder : folders().getFolders()) {
			names.add(folder.name);
		}
		return names;
	}

	private ClipGridAdapter grid() {
		return (ClipGridAdapter) ((GridView) chooser.findViewById(R.id.gridView2)).getAdapter();
	}

	void openFolder(int position) {
		folderList().performItemClick(null, position, position);
	}

	void tapClip(int position) {
		((GridView) chooser.findViewById(R.id.gridView2)).performItemClick(null, position, position);
	}

	private StoryBoardView storyboard() {
		return (StoryBoardView) chooser.findViewById(R.id.choose_storyboard_view);
	}

	/** The project's clips, as the storyboard shows them. */
	private List<String> project() {
		List<String> paths = new ArrayList<>();
		for (int i = 0; i < storyboard().getAdapter().getCount(); i++) {
			paths.add(((MediaClip) storyboard().getAdapter().getItem(i)).path);
		}
		return paths;
	}

	private View storyboardItem(int position, int id) {
		// Builds a fresh item view from the storyboard's adapter, so clicks go through the
		// adapter's listeners without any layout.
		return storyboard().getAdapter().getView(position, null, storyboard()).findViewById(id);
	}

	private static boolean isListening(int port) {
		// True once something accepts a TCP connection on that local port.
		try (java.net.Socket socket = new java.net.Socket("localhost", port)) {
			return true;
		} catch (java.io.IOException e) {
			return false;
		}
	}

	private Intent started(Class<?> screen) {
		// Taking the intent removes it from the queue, so each call sees the next start.
		Intent intent = shadowOf(chooser).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static MediaDatabase projectOf(Intent intent) {
		return (MediaDatabase) intent.getSerializableExtra("serializableImgData");
	}

	@Test
	public void foldersSortFilterRefreshAndBack() throws Exception {
		// By default the folders are ordered by newest file: Pictures (14) before Camera (9). Sort
		// option rb_1 stores type 1 and puts Camera first.
		open(R.id.main_edit_video);
		assertEquals(Arrays.asList("Pictures", "Camera"), folderNames());
		chooser.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ShadowDialog.getLatestDialog().findViewById(R.id.rb_1).performClick();
		assertEquals(1, PrefsHelper.getSortType(app));
		assertEquals(Arrays.asList("Camera", "Pictures"), folderNames());

		chooser.findViewById(R.id.editor_file_filter_lay).performClick();
		Field popup = EditorChooseActivityNew.class.getDeclaredField("filterPopup");
		popup.setAccessible(true);
		List<FolderInfo> all = MainActivity.folderList;
		((PopupWindow) popup.get(chooser)).getContentView().findViewById(R.id.popup_clips_photo).performClick();
		// Waits for both a new list object and its display.
		waitUntil(() -> MainActivity.folderList != all && folders().getFolders() == MainActivity.folderList);
		assertEquals(Arrays.asList("Camera", "Pictures"), folderNames());
		assertEquals(1, folders().getFolders().get(0).clips.size());

		openFolder(0);
		assertEquals(View.VISIBLE, chooser.findViewById(R.id.folder_detail).getVisibility());
		assertEquals(1, grid().getCount());
		// c3, dated 20, is the newest file; a refresh of the open folder lists it first, making
		// two clips.
		media("Camera", "c3.jpg", 20);
		chooser.findViewById(R.id.rl_take_a_refresh_editro_choose).performClick();
		waitUntil(() -> grid().getCount() == 2);
		assertEquals(path("Camera", "c3.jpg"), grid().getClip(0).path);

		// Back from an open folder returns to the folder list instead of leaving.
		chooser.onBackPressed();
		assertEquals(View.GONE, chooser.findViewById(R.id.folder_detail).getVisibility());
		assertEquals(View.VISIBLE, folderList().getVisibility());
	}

	@Test
	public void clipsBuildTheStoryboard() {
		open(R.id.main_edit_video);
		// Folder 0 is Pictures, so taps 0 to 2 add p4, p3 and p2. The grid marks p3 as selected
		// once.
		openFolder(0);
		tapClip(0);
		tapClip(1);
		tapClip(2);
		assertEquals(Arrays.asList(path("Pictures", "p4.jpg"), path("Pictures", "p3.jpg"), path("Pictures", "p2.jpg")), project());
		assertEquals(1, grid().getClip(1).selected);

		// Removing p4 from the storyboard clears its mark in the grid.
		storyboardItem(0, R.id.storyboard_item_delete).performClick();
		assertEquals(0, grid().getClip(0).selected);
		// A long click on p2 and then a click on slot 0 moves p2 to the front. The clips' index
		// fields are renumbered after the move.
		storyboardItem(1, R.id.storyboard_item_thumb).performLongClick();
		storyboardItem(0, R.id.storyboard_item_thumb).performClick();
		assertEquals(Arrays.asList(path("Pictures", "p2.jpg"), path("Pictures", "p3.jpg")), project());
		assertEquals(1, ((MediaClip) storyboard().getAdapter().getItem(1)).index);

		// Tapping an added clip again, here p3, takes it out and clears its mark.
		tapClip(1);
		assertEquals(Arrays.asList(path("Pictures", "p2.jpg")), project());
		assertEquals(0, grid().getClip(1).selected);

		// Item 4 is notes.txt, refused as an unknown format.
		tapClip(4);
		assertEquals(app.getString(R.string.unregnizeformat), ShadowToast.getTextOfLatestToast());
		chooser.onBackPressed();
		// In Camera, item 2 is big.mp4 (8K), refused as too big; the storyboard keeps its one
		// clip.
		openFolder(1);
		tapClip(2);
		assertEquals(app.getString(R.string.too_big_video), ShadowToast.getTextOfLatestToast());
		assertEquals(1, project().size());
	}

	@Test
	public void nextOpensTheEditorOrReturnsTheClips() throws Exception {
		// Opened with neither a project nor input mode, it starts an empty one.
		start(new Intent(app, EditorChooseActivityNew.class));
		assertTrue(project().isEmpty());
		open(R.id.main_edit_video);
		// Next with no clips only shows addimg_ok_info. With Camera's c2 added, it starts the
		// editor on a one-clip project.
		chooser.findViewById(R.id.btn_next_editor_choose).performClick();
		assertEquals(app.getString(R.string.addimg_ok_info), ShadowToast.getTextOfLatestToast());
		openFolder(1);
		tapClip(0);
		chooser.findViewById(R.id.btn_next_editor_choose).performClick();
		assertEquals(1, projectOf(started(EditorActivity.class)).getClipArray().size());

		// The first slideshow downloads the default music from the stand-in server, as the README starts it.
		int port = Uri.parse(app.getString(R.string.music_download_url)).getPort();
		Process server = new ProcessBuilder("python3", "-m", "http.server", String.valueOf(port),
				"--directory", "stubs/music-server").start();
		File music = new File(PathManager.getMusicDir() + "music_new_york_love.aac");
		List<MediaDatabase> slideshows = new ArrayList<>();
		try {
			for (int i = 0; i < 2; i++) {
				open(R.id.main_photo_slideshow);
				openFolder(0);
				tapClip(0);
				// Next is pressed only once the server accepts connections, and each round waits
				// for the music file to exist.
				waitUntil(() -> isListening(port));
				chooser.findViewById(R.id.btn_next_editor_choose).performClick();
				slideshows.add(projectOf(started(EditorActivity.class)));
				waitUntil(music::exists);
			}
		} finally {
			server.destroy();
		}
		// The first slideshow's project has no sound. The second, made after the file exists, uses
		// it from the start to the project's total length.
		assertTrue(slideshows.get(0).getSoundList().isEmpty());
		SoundEntity sound = slideshows.get(1).getSoundList().get(0);
		assertEquals(music.getPath(), sound.local_path);
		assertEquals(slideshows.get(1).getTotalDuration(), sound.gVideoEndTime);

		// From the editor, the storyboard shows only p1, not the appended closing clip p2. The
		// picked p4 is returned with result code 4, placed before p2 as p1, p4, p2.
		start(fromEditor());
		assertEquals(1, project().size());
		openFolder(0);
		tapClip(0);
		chooser.findViewById(R.id.btn_next_editor_choose).performClick();
		assertEquals(4, shadowOf(chooser).getResultCode());
		assertEquals(Arrays.asList(path("Pictures", "p1.jpg"), path("Pictures", "p4.jpg"), path("Pictures", "p2.jpg")),
				pathsOf(projectOf(shadowOf(chooser).getResultIntent())));
		assertTrue(chooser.isFinishing());
	}

	/** The chooser as the editor's add clips opens it, for a project of p1 and the editor's own closing clip p2. */
	private Intent fromEditor() {
		// The closing clip is marked isAppendClip. The editor is kept in a field so
		// backOffersTheDraftOrLeaves can check that it finishes too.
		MediaDatabase given = new MediaDatabase(root.getPath(), root.getPath());
		given.addClip(path("Pictures", "p1.jpg"));
		MediaClip tail = new MediaClip();
		tail.path = path("Pictures", "p2.jpg");
		tail.isAppendClip = true;
		given.addClip(tail);
		editor = Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("serializableImgData", given)
				.putExtra("load_type", "image/video").putExtra("editor_type", "editor_video")).setup().get();
		// The chooser intent is the one the editor's add clips button starts.
		editor.findViewById(R.id.editor_add_clips).performClick();
		return shadowOf(editor).getNextStartedActivity();
	}

	private static List<String> pathsOf(MediaDatabase project) {
		List<String> paths = new ArrayList<>();
		for (MediaClip clip : project.getClipArray()) {
			paths.add(clip.path);
		}
		return paths;
	}

	@Test
	public void capturesAndPicksAddTheirFiles() throws Exception {
		open(R.id.main_edit_video);
		// The capture request carries an output URI, and the test writes a byte there as a camera
		// would. A plain OK with no data then adds that path.
		chooser.findViewById(R.id.rl_take_a_picture_editro_choose).performClick();
		Intent photo = shadowOf(chooser).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
		Uri output = photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(output.getPath());
		out.write(1);
		out.close();
		shadowOf(chooser).receiveResult(photo, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList(output.getPath()), project());

		record("rec.mp4");
		assertEquals(path("Camera", "rec.mp4"), project().get(1));

		// Manual search sits in the folder list's last row. The GET_CONTENT result's data is a new
		// MediaStore row, which adds Download/d1.jpg as the third clip.
		ListView list = folderList();
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.ln_choose_manual_search).performClick();
		Intent pick = shadowOf(chooser).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri picked = media("Download", "d1.jpg", 40);
		shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(path("Download", "d1.jpg"), project().get(2));
	}

	/** Records a video of that name through the chooser's record button and the camera screen. */
	private void record(String name) throws Exception {
		// The chooser starts CameraActivity, which on setup starts ACTION_VIDEO_CAPTURE. The
		// capture result is the URI of a new Camera row. The camera screen then finishes, and its
		// result goes back to the chooser.
		chooser.findViewById(R.id.rl_get_video_editor_choose).performClick();
		Intent toCamera = started(CameraActivity.class);
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
		Intent record = shadowOf(camera).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
		shadowOf(camera).receiveResult(record, Activity.RESULT_OK, new Intent().setData(media("Camera", name, 30)));
		assertTrue(camera.isFinishing());
		shadowOf(chooser).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
	}

	@Test
	public void recorded4kVideoNeedsThePurchase() throws Exception {
		open(R.id.main_edit_video);
		// The 4k name makes the recording 3840 x 2160, and the storyboard stays empty.
		record("4k.mp4");
		assertTrue(project().isEmpty());
	}

	@Test
	public void singlePickToolsOpenTheirScreens() {
		// Trim, compress and screenshot each take one clip, Camera's first one, c2.mp4. The
		// chooser then finishes and starts the tool with that path as "playlist". Each tool screen
		// shows the file name.
		int[] entries = {R.id.main_trim, R.id.main_compress, R.id.main_screenshot};
		Class<?>[] screens = {TrimActivity.class, TrimActivity.class, ScreenshotActivity.class};
		for (int i = 0; i < entries.length; i++) {
			open(entries[i]);
			openFolder(0);
			tapClip(0);
			Intent tool = started(screens[i]);
			assertEquals(Arrays.asList(path("Camera", "c2.mp4")), tool.getStringArrayListExtra("playlist"));
			assertTrue(chooser.isFinishing());
			Activity shown = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), tool).setup().get();
			assertEquals("c2.mp4", ((TextView) shown.findViewById(R.id.clip_show_name)).getText().toString());
		}

		// The mp3 entry refuses mute.mp4, which has no HAS_AUDIO, and starts nothing. c2 opens
		// trim with trimaudio 1.
		open(R.id.main_mp3);
		openFolder(0);
		tapClip(1);
		assertEquals(app.getString(R.string.mp4_noaudio_notsupport), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(chooser).getNextStartedActivity());
		tapClip(0);
		assertEquals(1, started(TrimActivity.class).getIntExtra("trimaudio", 0));

		// Input mode for one video: a single tap starts the editor at once with a one-clip project
		// and isone_clip "true".
		start(new Intent(app, EditorChooseActivityNew.class).putExtra("type", "input").putExtra("load_type", "video")
				.putExtra("bottom_show", "false").putExtra("editortype", "editor_video"));
		openFolder(0);
		tapClip(0);
		Intent editor = started(EditorActivity.class);
		assertEquals("true", editor.getStringExtra("isone_clip"));
		assertEquals(1, projectOf(editor).getClipArray().size());
	}

	@Test
	public void backOffersTheDraftOrLeaves() {
		// With no clips, back leaves without starting any screen.
		open(R.id.main_edit_video);
		chooser.onBackPressed();
		assertTrue(chooser.isFinishing());
		assertNull(shadowOf(chooser).getNextStartedActivity());

		open(R.id.main_edit_video);
		openFolder(0);
		tapClip(0);
		// The first back closes the folder and the second asks about a draft. OK saves one draft
		// and opens MyStudioActivity with REQUEST_CODE 1.
		chooser.onBackPressed();
		chooser.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
		waitUntil(() -> chooser.isFinishing());
		assertEquals(1, started(MyStudioActivity.class).getIntExtra("REQUEST_CODE", 0));
		assertEquals(1, VideoEditorApplication.getInstance().getDraftBoxHandler().getDrafts().size());

		// With entry_flag "false", cancel leaves to MainActivity.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("entry_flag", "false").commit();
		open(R.id.main_edit_video);
		openFolder(0);
		tapClip(0);
		chooser.onBackPressed();
		chooser.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_cancel).performClick();
		started(MainActivity.class);
		assertTrue(chooser.isFinishing());

		// Opened from the editor, back saves a draft without asking, shows draft_saved, opens
		// MyStudioActivity and finishes both the chooser and the editor. The two drafts counted
		// are this one and the one saved earlier in this test.
		start(fromEditor());
		chooser.onBackPressed();
		assertEquals(app.getString(R.string.draft_saved), ShadowToast.getTextOfLatestToast());
		started(MyStudioActivity.class);
		assertTrue(chooser.isFinishing());
		assertTrue(editor.isFinishing());
		assertEquals(2, VideoEditorApplication.getInstance().getDraftBoxHandler().getDrafts().size());
	}
}

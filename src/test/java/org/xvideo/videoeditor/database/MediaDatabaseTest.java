/*
 * Runs MediaDatabase's add-clip checks on files in a temporary folder. Video size, duration and
 * audio are supplied through Robolectric's metadata shadow. Each test asserts the result codes
 * listed on the class and what ends up in the clip array.
 */
package org.xvideo.videoeditor.database;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.IOException;

/** The add-clip result codes: 1 too big, 2 format, 3 no sound, 4 clip limit, 5 load type, 6 4K without pro. */
@RunWith(RobolectricTestRunner.class)
public class MediaDatabaseTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private MediaDatabase db;

	@Before
	public void setUp() {
		// Each test gets its own temporary root as the project path.
		db = new MediaDatabase(folder.getRoot().getPath(), "draft");
	}

	private String file(String name) throws IOException {
		return folder.newFile(name).getPath();
	}

	/** A 5 s video file that the media probe describes. */
	private String video(String name, int width, int height, boolean sound) throws IOException {
		// The file is empty, so only the registered metadata describes it, including a 5000 ms
		// duration.
		String path = file(name);
		ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "" + width);
		ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "" + height);
		ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_DURATION, "5000");
		if (sound) {
			// Leaving this key out makes the probe report no audio.
			ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_HAS_AUDIO, "yes");
		}
		return path;
	}

	@Test
	public void storyboardChecksTheLoadTypeAndProFor4k() throws IOException {
		String photo = file("photo.jpg");
		// A photo with load type "video" gives 5 and a 4K video gives 6; the HD video and the
		// photo are then both added.
		assertEquals(5, db.addClip(photo, "video"));
		assertEquals(6, db.addClip(video("4k.mp4", 3840, 2160, true), "image/video"));
		assertEquals(0, db.addClip(video("hd.mp4", 1080, 1920, true), "image/video"));
		assertEquals(0, db.addClip(photo, "image/video"));
		assertEquals(2, db.getClipArray().size());
		// 8000 ms is the video's 5000 plus 3000 for the photo.
		assertEquals(8000, db.getTotalDuration());
	}

	@Test
	public void paintPadAddsImagesUpToTheClipLimit() throws IOException {
		String drawing = file("drawing.png");
		// IMAGE_TYPE refuses a video with code 2; the drawing is added at index CLIP_LIMIT - 1,
		// and the same call again gives 4.
		assertEquals(2, db.addClip(video("v.mp4", 1280, 720, true), 0, VideoEditData.IMAGE_TYPE));
		assertEquals(0, db.addClip(drawing, MediaDatabase.CLIP_LIMIT - 1, VideoEditData.IMAGE_TYPE));
		assertEquals(4, db.addClip(drawing, MediaDatabase.CLIP_LIMIT - 1, VideoEditData.IMAGE_TYPE));
		// The added drawing is read back at index 0 with the image media type.
		assertEquals(VideoEditData.IMAGE_TYPE, db.getClip(0).mediaType);
	}

	@Test
	public void captureGivesTheNewClipOrNull() throws IOException {
		// A text file gives null; a probed video is returned as the same object stored at index 0,
		// with the probed duration.
		assertNull(db.addClipEntity(file("capture.txt")));
		MediaClip clip = db.addClipEntity(video("capture.mp4", 1280, 720, true));
		assertSame(clip, db.getClip(0));
		assertEquals(5000, clip.duration);
	}
}

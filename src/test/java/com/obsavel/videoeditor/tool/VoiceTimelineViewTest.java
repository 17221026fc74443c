/*
 * Checks how the voice timeline view places, records and trims voices on a 10 s timeline whose
 * shared database starts with one voice from 2 to 5 s. createAt moves the cursor and asks the view
 * for a new entity, which is null when the spot is refused.
 */
package com.obsavel.videoeditor.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;

/** Where a voice may go on a 10 s timeline holding one voice at 2-5 s. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTimelineViewTest {
	/**
	 * Shared with the view through setTimelineData, so voices added here after setup are seen by
	 * the view.
	 */
	private final MediaDatabase db = new MediaDatabase(null, null);
	private VoiceTimelineView timeline;
	private SoundEntity first;

	@Before
	public void setUp() {
		first = voice(2000, 5000);
		timeline = new VoiceTimelineView(RuntimeEnvironment.getApplication(), null);
		timeline.setTimelineData(db, 10000);
	}

	private SoundEntity voice(int start, int end) {
		SoundEntity voice = new SoundEntity();
		voice.gVideoStartTime = start;
		voice.gVideoEndTime = end;
		db.getVoiceList().add(voice);
		return voice;
	}

	private SoundEntity createAt(int msec, boolean record) {
		timeline.setTimelineByMsec(msec);
		return timeline.createEntity(null, record, record);
	}

	@Test
	public void newVoiceNeedsASecondFreeAtTheCursor() {
		// 3000 is inside the voice, and 1500 and 9500 leave only 500 ms before the next voice or
		// the end. A non-recording entity at 5000 is returned but not listed; a recording one at 0
		// is added.
		assertNull(createAt(3000, true));
		assertNull(createAt(1500, true));
		assertNull(createAt(9500, true));
		assertNotNull(createAt(5000, false));
		assertEquals(1, db.getVoiceList().size());
		assertNotNull(createAt(0, true));
		assertEquals(2, db.getVoiceList().size());
	}

	@Test
	public void recordingStopsAtTheNextVoice() {
		SoundEntity rec = createAt(500, true);
		// Recording from 500 stops at 2000, the next voice's start. recordStep returns 1,
		// saveRecording at the later time 2500 returns 2, and the end stays at 2000.
		assertEquals(1, timeline.recordStep(2000));
		assertEquals(2000, rec.gVideoEndTime);
		assertEquals(2, timeline.saveRecording(null, "/r.m4a", 2500));
		assertEquals(2000, rec.gVideoEndTime);
	}

	@Test
	public void trimRangeIsTheGapAroundAVoice() {
		SoundEntity second = voice(7000, 8000);
		// A voice's trim range runs from the previous voice's end, or 0, to the next voice's
		// start, or the timeline length.
		assertArrayEquals(new int[] { 0, 7000 }, timeline.getTrimRange(first));
		assertArrayEquals(new int[] { 5000, 10000 }, timeline.getTrimRange(second));
	}
}

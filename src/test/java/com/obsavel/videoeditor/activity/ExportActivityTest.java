/*
 * Drives the output-files screen from start to end. A file placed in the project folder is listed,
 * then renamed and deleted through the row's long-press menu. The folder-type switch then changes
 * the empty-list message. Each step reads the same ListView and the activity's adapter, so the
 * single row at position 0 carries through both rename and delete.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.videostar.maker.star.R;
import com.obsavel.videoeditor.manager.PathManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Output files: the home screen's entry lists each folder type; rename and delete change file and list. */
@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {

	@Test
	public void listsRenamesAndDeletesOutputFiles() throws Exception {
		// The screen is expected to list this folder when it opens, and an empty file is enough to
		// make one row.
		File video = new File(PathManager.getProjectPath(5), "clip.mp4");
		video.createNewFile();
		ExportActivity screen = Robolectric.buildActivity(ExportActivity.class,
				MainActivityTest.tapEntry(R.id.main_output_files)).setup().get();
		ListView list = screen.findViewById(R.id.file_list);
		// The list fills in after setup. The loop idles the main looper up to 100 times, 50 ms
		// apart (about 5 s), and stops as soon as a row appears.
		for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, list.getAdapter().getCount());

		// Menu item 0 is rename and item 1 is delete, as the two later taps show.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("beach.mp4");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the rename's posted work run before the file and the adapter are checked.
		shadowOf(Looper.getMainLooper()).idle();
		File renamed = new File(video.getParent(), "beach.mp4");
		assertTrue(renamed.exists() && !video.exists());
		assertEquals(renamed.getPath(), screen.adapter.getItem(0).get("path"));
		// The rename must also raise the static flag on MainActivity.
		assertTrue(MainActivity.filesChanged);

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(renamed.exists());
		assertEquals(0, list.getAdapter().getCount());
		TextView empty = screen.findViewById(R.id.file_list_empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(screen.getString(R.string.outputpath_info1), empty.getText().toString());

		// One click moves to the second folder type, and both its label and the empty-list message
		// must change.
		screen.findViewById(R.id.export_folder_type).performClick();
		assertEquals(screen.folderTypes[1], screen.folderTypeText.getText().toString());
		assertEquals(screen.getString(R.string.outputpath_info2), empty.getText().toString());
	}
}

package org.xvideo.videoeditor.database;

import com.obsavel.videoeditor.adapter.FileListAdapter;
import com.obsavel.videoeditor.manager.PathManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The draft box: each project kept as a draft is one file in the draft folder. It also knows the
 * project last saved or opened, whose draft an export removes.
 */
public class DraftBoxHandler {
	private File current;

	private File getDraftDir() {
		return new File(PathManager.getProjectPath(4));
	}

	/** Makes the draft folder. */
	public void prepare() {
		getDraftDir().mkdirs();
	}

	/**
	 * Keeps the project as a draft; a project kept before replaces its own draft.
	 *
	 * @param setCurrent true makes it the project whose draft an export removes
	 */
	public synchronized void saveDraft(MediaDatabase mediaDatabase, boolean setCurrent) {
		File file = mediaDatabase.draftPath != null ? new File(mediaDatabase.draftPath)
				: new File(getDraftDir(), System.currentTimeMillis() + ".draft");
		mediaDatabase.draftPath = file.getPath();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(mediaDatabase);
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return;
		}
		if (setCurrent) {
			current = file;
		}
	}

	/** The drafts, newest first, as "name" (when it was saved) and "path" maps. */
	public List<HashMap<String, Object>> getDrafts() {
		List<HashMap<String, Object>> drafts = FileListAdapter.listFiles(getDraftDir());
		for (HashMap<String, Object> draft : drafts) {
			draft.put("name", DateFormat.getDateTimeInstance().format(new Date(new File((String) draft.get("path")).lastModified())));
		}
		return drafts;
	}

	/** Reads a draft and makes it the current project; null when it cannot be read. */
	public synchronized MediaDatabase openDraft(String path) {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
			MediaDatabase mediaDatabase = (MediaDatabase) in.readObject();
			current = new File(path);
			return mediaDatabase;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Removes the draft of the project last saved or opened, once it has been exported. */
	public synchronized void deleteDraftBoxAfterExport() {
		if (current != null) {
			current.delete();
			current = null;
		}
	}
}

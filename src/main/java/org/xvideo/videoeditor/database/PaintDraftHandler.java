package org.xvideo.videoeditor.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.obsavel.videoeditor.manager.PathManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The drawing drafts, kept in the app's SQLite database; their pictures lie in one folder. */
public class PaintDraftHandler {
	private static final String TABLE = "paint_draft";
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
			+ " bg_color INTEGER, bg_path TEXT, fg_path TEXT, thumbnail_path TEXT)";
	private final SQLiteOpenHelper helper;

	public PaintDraftHandler(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	/** The folder of the drafts' pictures in the app's folder, ending with a separator. */
	public static String getPaintDraftConstructDirPath() {
		return PathManager.getProjectPath(0) + File.separator + "PaintDraft" + File.separator;
	}

	/** Stores a draft; backgroundPicturePath is "transparent" when it has no background picture. */
	public void savePaintDraftData(String name, int backgroundColor, String backgroundPicturePath,
			String foregroundPath, String thumbnailPath) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("bg_color", backgroundColor);
		values.put("bg_path", backgroundPicturePath);
		values.put("fg_path", foregroundPath);
		values.put("thumbnail_path", thumbnailPath);
		helper.getWritableDatabase().insert(TABLE, null, values);
	}

	/** The saved drafts, newest first. */
	public List<PaintDraftEntity> getPaintDraftList() {
		List<PaintDraftEntity> drafts = new ArrayList<PaintDraftEntity>();
		Cursor c = helper.getReadableDatabase().query(TABLE,
				new String[] { "name", "bg_color", "bg_path", "fg_path", "thumbnail_path" },
				null, null, null, null, "_id DESC");
		while (c.moveToNext()) {
			drafts.add(new PaintDraftEntity(c.getString(0), c.getInt(1), c.getString(2),
					c.getString(3), c.getString(4)));
		}
		c.close();
		return drafts;
	}
}

/*
 * Queries the material table through the shared SQLiteOpenHelper and maps each row to a Material
 * carrying its name and preview path.
 */
package com.obsavel.videoeditor.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.obsavel.videoeditor.gsonentity.Material;

import java.util.ArrayList;
import java.util.List;

/** Reads the material table. */
public class MaterialDao {
	public static final String TABLE = "material";
	static final String CREATE_TABLE = "CREATE TABLE " + TABLE
			+ " (id INTEGER PRIMARY KEY, name TEXT, type INTEGER, preview TEXT)";
	private final SQLiteOpenHelper helper;

	MaterialDao(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	/** The materials of a type (1 stickers), or null when the query fails. */
	public List<Material> queryMaterials(int type) {
		// Selects rows whose type equals the argument, e.g. 1 gives "type = ?" with "1", ordered
		// by id; try-with-resources closes the cursor on every path.
		try (Cursor cursor = helper.getReadableDatabase().query(TABLE, null, "type = ?",
				new String[] { String.valueOf(type) }, null, null, "id")) {
			List<Material> list = new ArrayList<Material>();
			while (cursor.moveToNext()) {
				Material material = new Material();
				material.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				material.preview = cursor.getString(cursor.getColumnIndexOrThrow("preview"));
				list.add(material);
			}
			return list;
		} catch (RuntimeException e) {
			return null;
		}
	}
}

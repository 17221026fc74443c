/*
 * Opens videoeditor.db at schema version 1 and, when the file is first created, makes the material
 * and paint draft tables; the material DAO shares this helper.
 */
package com.obsavel.videoeditor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.xvideo.videoeditor.database.PaintDraftHandler;

/** The app's SQLite database and its data access objects. */
public class DaoManager extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "videoeditor.db";
	/**
	 * Holds no connection itself; the database opens only when the DAO first asks for it.
	 */
	public final MaterialDao materialDao = new MaterialDao(this);

	public DaoManager(Context context) {
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(MaterialDao.CREATE_TABLE);
		db.execSQL(PaintDraftHandler.CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

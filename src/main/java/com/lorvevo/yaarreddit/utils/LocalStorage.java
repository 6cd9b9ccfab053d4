/*
 * Stores one row per read link in the readlinks table of yaar.db. open must run before the query
 * and write methods, because they use the database it stores.
 */
package com.lorvevo.yaarreddit.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The links read so far: id, comment count when read, and the UTC time it was read.
 */
public class LocalStorage extends SQLiteOpenHelper {

	private SQLiteDatabase db;

	public LocalStorage(Context context) {
		super(context, "yaar.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// readtime is filled with SQLite's datetime('now') text, which is UTC.
		db.execSQL("CREATE TABLE readlinks (id TEXT PRIMARY KEY, comments INTEGER, readtime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void open() {
		db = getWritableDatabase();
	}

	// The cursor comes back on its first row
	public Cursor getReadLinks(ArrayList<String> ids) {
		StringBuilder marks = new StringBuilder();
		// Builds one placeholder per id, so three ids give "?,?,?" and the ids are bound as
		// parameters rather than pasted into the SQL.
		for (int i = 0; i < ids.size(); i++)
			marks.append(i == 0 ? "?" : ",?");
		Cursor cursor = db.rawQuery("SELECT id, comments, readtime FROM readlinks WHERE id IN (" + marks + ")",
				ids.toArray(new String[ids.size()]));
		// With no matching rows the cursor points past the end, so callers must check it before
		// reading. The caller also owns the cursor and must close it.
		cursor.moveToFirst();
		return cursor;
	}

	public void insertReadLink(String id, int comments) {
		// INSERT OR REPLACE on the id primary key overwrites an existing row for the same link.
		db.execSQL("INSERT OR REPLACE INTO readlinks (id, comments, readtime) VALUES (?, ?, datetime('now'))",
				new Object[] { id, comments });
	}

	public void updateReadLink(String id, int comments) {
		// Unlike insertReadLink, this changes nothing when the id has no row yet.
		db.execSQL("UPDATE readlinks SET comments = ?, readtime = datetime('now') WHERE id = ?",
				new Object[] { comments, id });
	}
}

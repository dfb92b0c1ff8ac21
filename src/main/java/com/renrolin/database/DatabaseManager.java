/*
 * Stores one text value in a single-row SQLite table, created and seeded on first open, and reads
 * or overwrites it.
 */
package com.renrolin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the rating flag in one SQLite row: "T" until the user has rated, then what updateRating
 * stored.
 */
public class DatabaseManager extends SQLiteOpenHelper {
	private static final String TABLE = "rating";

	public DatabaseManager(Context context) {
		// Version 1 with an empty onUpgrade: a raised version would keep the old table as it is.
		super(context, "assistive_touch.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, value TEXT NOT NULL)");
		db.execSQL("INSERT INTO " + TABLE + " (id, value) VALUES (1, 'T')");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public String getRating() {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT value FROM " + TABLE + " WHERE id = 1", null);
		try {
			// A missing row reads as "T", the same as the seeded value.
			return cursor.moveToFirst() ? cursor.getString(0) : "T";
		} finally {
			cursor.close();
		}
	}

	public void updateRating(String value) {
		ContentValues values = new ContentValues();
		values.put("value", value);
		// Updates only the row with id 1; if that row is gone, nothing is written.
		getWritableDatabase().update(TABLE, values, "id = ?", new String[]{"1"});
	}
}

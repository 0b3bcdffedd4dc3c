/*
 * Owns the cache.db SQLite file with the channel table and the home table, and gives the service
 * classes four table-level operations. Each operation gets the database, does its work and closes
 * the helper, so no connection stays open between calls.
 */
package com.qf365.MobileArk542.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存数据库:频道表 chlist 和主页表 home。每次操作后关闭连接。
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	static final String TABLE_CHLIST = "chlist";
	static final String TABLE_HOME = "home";

	public DBOpenHelper(Context context) {
		// Version 1. onCreate runs only when the file does not exist yet; a higher version would
		// call the empty onUpgrade and leave the tables unchanged.
		super(context, "cache.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE chlist (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, title TEXT, isSelectedFlag TEXT)");
		db.execSQL("CREATE TABLE home (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, picurl TEXT, category TEXT, tagView TEXT, link TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	void insert(String table, ContentValues values) {
		getWritableDatabase().insert(table, null, values);
		close();
	}

	void deleteAll(String table) {
		getWritableDatabase().delete(table, null, null);
		close();
	}

	long getCount(String table) {
		long count = DatabaseUtils.queryNumEntries(getReadableDatabase(), table);
		close();
		return count;
	}

	/**
	 * 按存入的顺序,从 offset 开始取 count 行,每行为 列名 -> 值
	 */
	List<Map<String, String>> select(String table, int offset, int count) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// The table name is joined into the SQL text because placeholders bind values, not names,
		// while LIMIT and OFFSET are bound as strings. Example: offset 0 and count 5 give the five
		// rows with the lowest _id.
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT * FROM " + table + " ORDER BY _id LIMIT ? OFFSET ?",
				new String[] { String.valueOf(count), String.valueOf(offset) });
		while (c.moveToNext()) {
			Map<String, String> row = new HashMap<String, String>();
			for (int i = 0; i < c.getColumnCount(); i++) {
				// Every column is read as a string, _id included; a NULL value gives null.
				row.put(c.getColumnName(i), c.getString(i));
			}
			rows.add(row);
		}
		// The cursor is closed before the helper.
		c.close();
		close();
		return rows;
	}
}

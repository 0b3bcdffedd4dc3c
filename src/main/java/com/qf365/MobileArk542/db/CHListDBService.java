/*
 * Converts channel items to and from rows of the chlist table through DBOpenHelper, which opens
 * and closes the database on each call. Rows come back in insertion order. add never checks for an
 * existing id, so adding the same channel twice stores two rows.
 */
package com.qf365.MobileArk542.db;

import android.content.ContentValues;
import android.content.Context;

import com.qf365.MobileArk542.entity.CHListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 频道列表的本地缓存
 */
public class CHListDBService {
	private DBOpenHelper helper;

	public CHListDBService(Context context) {
		helper = new DBOpenHelper(context);
	}

	public void add(CHListItem item) {
		ContentValues values = new ContentValues();
		values.put("id", item.getId());
		values.put("title", item.getTitle());
		values.put("isSelectedFlag", item.getIsSelectedFlag());
		helper.insert(DBOpenHelper.TABLE_CHLIST, values);
	}

	public void deleteAll() {
		helper.deleteAll(DBOpenHelper.TABLE_CHLIST);
	}

	public long getCount() {
		return helper.getCount(DBOpenHelper.TABLE_CHLIST);
	}

	public List<CHListItem> select(int offset, int count) {
		List<CHListItem> list = new ArrayList<CHListItem>();
		for (Map<String, String> row : helper.select(DBOpenHelper.TABLE_CHLIST, offset, count)) {
			// The table's _id column is read but not kept, and a NULL column becomes a null field.
			list.add(new CHListItem(row.get("id"), row.get("title"), row.get("isSelectedFlag")));
		}
		return list;
	}
}

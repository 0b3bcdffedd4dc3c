/*
 * Converts home items to and from rows of the home table through DBOpenHelper. Items are stored
 * field by field and rebuilt from the column map by HomeItem's map constructor.
 */
package com.qf365.MobileArk542.db;

import android.content.ContentValues;
import android.content.Context;

import com.qf365.MobileArk542.entity.HomeItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 主页数据的本地缓存
 */
public class HomeDBService {
	private DBOpenHelper helper;

	public HomeDBService(Context context) {
		helper = new DBOpenHelper(context);
	}

	public void add(HomeItem item) {
		ContentValues values = new ContentValues();
		values.put("title", item.getTitle());
		values.put("content", item.getContent());
		values.put("picurl", item.getPicurl());
		values.put("category", item.getCategory());
		values.put("tagView", item.getTagView());
		values.put("link", item.getLink());
		helper.insert(DBOpenHelper.TABLE_HOME, values);
	}

	public void deleteAll() {
		helper.deleteAll(DBOpenHelper.TABLE_HOME);
	}

	public long getCount() {
		return helper.getCount(DBOpenHelper.TABLE_HOME);
	}

	/**
	 * Example: HomeActivity passes 0 and the full row count and gets every row in insertion order;
	 * a count of 0 gives an empty list.
	 */
	public List<HomeItem> select(int offset, int count) {
		List<HomeItem> list = new ArrayList<HomeItem>();
		for (Map<String, String> row : helper.select(DBOpenHelper.TABLE_HOME, offset, count)) {
			list.add(new HomeItem(row));
		}
		return list;
	}
}

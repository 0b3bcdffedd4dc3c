/*
 * Keeps a feed's items in the order they are added; getItem throws IndexOutOfBoundsException for a
 * position outside 0 to getItemCount() - 1.
 */
package com.qf365.MobileArk542.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个RSS源解析出的条目列表
 */
public class RSSFeed {
	private List<RSSItem> itemList = new ArrayList<RSSItem>();

	public void addItem(RSSItem item) {
		itemList.add(item);
	}

	public RSSItem getItem(int location) {
		return itemList.get(location);
	}

	public int getItemCount() {
		return itemList.size();
	}
}

/*
 * Carries one home row between the server data, the home table and the views. The map constructor
 * fills all six fields; afterwards only title and tagView can be changed.
 */
package com.qf365.MobileArk542.entity;

import java.util.Map;

/**
 * 主页条目:标题、内容、图片地址、所属栏目、点击类型(tagView)和链接。
 */
public class HomeItem {
	private String title;
	private String content;
	private String picurl;
	private String category;
	private String tagView;
	private String link;

	public HomeItem() {
	}

	// 由服务器返回的一条记录(或数据库的一行)构造
	public HomeItem(Map map) {
		// Each value is cast to String, so a missing key gives null and a non-string value throws
		// ClassCastException.
		title = (String) map.get("title");
		content = (String) map.get("content");
		picurl = (String) map.get("picurl");
		category = (String) map.get("category");
		tagView = (String) map.get("tagView");
		link = (String) map.get("link");
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public String getPicurl() {
		return picurl;
	}

	public String getCategory() {
		return category;
	}

	public String getTagView() {
		return tagView;
	}

	public void setTagView(String tagView) {
		this.tagView = tagView;
	}

	public String getLink() {
		return link;
	}
}

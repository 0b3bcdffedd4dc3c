/*
 * Holds one channel's id, title and selected flag; after construction only the flag can change,
 * through its setter.
 */
package com.qf365.MobileArk542.entity;

/**
 * 频道条目,由服务器返回的 allChannelList 经 Gson 填充,并存入频道表。
 * isSelectedFlag 为 "1" 表示已选,"0" 表示未选。
 */
public class CHListItem {
	private String id;
	private String title;
	private String isSelectedFlag;

	/**
	 * Leaves every field null until the fields are filled reflectively.
	 */
	public CHListItem() {
	}

	public CHListItem(String id, String title, String isSelectedFlag) {
		this.id = id;
		this.title = title;
		this.isSelectedFlag = isSelectedFlag;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getIsSelectedFlag() {
		return isSelectedFlag;
	}

	public void setIsSelectedFlag(String isSelectedFlag) {
		this.isSelectedFlag = isSelectedFlag;
	}
}

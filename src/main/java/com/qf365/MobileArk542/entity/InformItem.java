package com.qf365.MobileArk542.entity;

/**
 * 消息通知,由 informlList 经 Gson 填充
 */
public class InformItem {
	/**
	 * Gson fills this field; it is null when the JSON has no content key.
	 */
	private String content;

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		// Returns content, so a list that shows toString shows the message.
		return content;
	}
}

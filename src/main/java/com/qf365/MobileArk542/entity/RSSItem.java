/*
 * Holds the fields of one RSS item as plain strings set one at a time; any field that is not set
 * stays null.
 */
package com.qf365.MobileArk542.entity;

/**
 * RSS中的一条新闻
 */
public class RSSItem {
	private String title;
	private String description;
	private String link;
	private String category;
	private String pubDate;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	@Override
	public String toString() {
		// Example: title "A", link "L" and no date give "A\nL"; a date "D" adds a third line "D";
		// a null title prints as "null".
		return title + "\n" + link + (pubDate == null ? "" : "\n" + pubDate);
	}
}

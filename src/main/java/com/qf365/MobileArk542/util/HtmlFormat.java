/*
 * Applies a regex to page text, either deleting or replacing every match.
 */
package com.qf365.MobileArk542.util;

import java.util.regex.Pattern;

/**
 * 对网页文本做删除、替换;正则可跨行匹配
 */
public class HtmlFormat {
	public static String deleteString(String regex, String text) {
		return replaceString(regex, text, "");
	}

	public static String replaceString(String regex, String text, String replacement) {
		// In the replacement string, $ and \ are special characters, so literal ones must be
		// escaped.
		return Pattern.compile(regex, Pattern.DOTALL).matcher(text).replaceAll(replacement);
	}
}

/*
 * Turns the home JSON object into a raw map from category name to rows.
 */
package com.qf365.MobileArk542.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LKJsonUtils {
	/**
	 * 将主页数据解析为 栏目名 -> 条目列表,每个条目是一个 HashMap
	 */
	public static Map fromJson(String json) {
		// Each row is a HashMap<String, String>, the shape that HomeItem's map constructor reads.
		return new Gson().fromJson(json,
				new TypeToken<Map<String, List<HashMap<String, String>>>>() {
				}.getType());
	}
}

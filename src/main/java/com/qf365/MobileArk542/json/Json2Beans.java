/*
 * Parses a JSON array into a typed list with a new Gson; an empty string gives null.
 */
package com.qf365.MobileArk542.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class Json2Beans {
	/**
	 * 把 JSON 数组解析为 TypeToken 指定类型的列表
	 */
	public static <T> List<T> getJsonList(String json, TypeToken<List<T>> type) {
		return new Gson().fromJson(json, type.getType());
	}
}

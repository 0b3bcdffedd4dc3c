/*
 * Keeps the running Application in a static field for getInstance, along with a device code and a
 * static map shared by all screens. getInstance returns null until onCreate has run.
 */
package com.qf365.MobileArk542.global;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局类:保存设备码,并缓存启动时取得的RSS新闻,供各个页面使用
 */
public class MyApplication extends Application {
	private static MyApplication instance;
	public static Map<String, Object> cache = new HashMap<String, Object>();
	private String mobilecode;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public String getMobilecode() {
		return mobilecode;
	}

	public void setMobilecode(String mobilecode) {
		this.mobilecode = mobilecode;
	}
}

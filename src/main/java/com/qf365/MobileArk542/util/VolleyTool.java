/*
 * Lazily creates one request queue for the process, which all callers share through getInstance.
 */
package com.qf365.MobileArk542.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局共用一个 Volley 请求队列
 */
public class VolleyTool {
	private static VolleyTool instance;
	private RequestQueue mRequestQueue;

	private VolleyTool(Context context) {
		// The application context is used so the queue never holds on to the activity that asked
		// first.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized VolleyTool getInstance(Context context) {
		if (instance == null) {
			instance = new VolleyTool(context);
		}
		return instance;
	}

	public RequestQueue getmRequestQueue() {
		return mRequestQueue;
	}
}

/*
 * A POST request whose body is built from the given map; Volley calls getParams when it builds the
 * body.
 */
package com.qf365.MobileArk542.http;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * 以表单方式 POST 参数,把返回内容作为字符串交给 listener
 */
public class JsonStringPostRequest extends StringRequest {
	private Map<String, String> mParams;

	public JsonStringPostRequest(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, Map<String, String> params) {
		super(Method.POST, url, listener, errorListener);
		mParams = params;
	}

	@Override
	protected Map<String, String> getParams() {
		// With a null or empty map, Volley sends no body.
		return mParams;
	}
}

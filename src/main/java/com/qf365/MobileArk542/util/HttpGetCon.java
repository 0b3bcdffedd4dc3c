/*
 * Fetches a URL with a plain GET and returns the whole body as text, decoded with the charset the
 * response declares.
 */
package com.qf365.MobileArk542.util;

import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

public class HttpGetCon {
	/**
	 * GET 请求,按响应声明的字符集(默认UTF-8)返回网页内容;请求失败时抛出 IOException
	 */
	public static String getResponseContent(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any status other than 200, such as 204 or 404, throws, and the finally block still
			// disconnects.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + con.getResponseCode() + " " + url);
			}
			// Example: a Content-Type of "text/xml; charset=GBK" gives GBK; a missing header or
			// missing charset gives UTF-8.
			String charset = HttpHeaderParser.parseCharset(
					Collections.singletonMap("Content-Type", con.getContentType()), "UTF-8");
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString(charset);
		} finally {
			con.disconnect();
		}
	}
}

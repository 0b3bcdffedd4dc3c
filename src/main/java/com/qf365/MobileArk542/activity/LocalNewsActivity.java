/*
 * Fetches a fixed news search page on a background thread and strips its header and footer with
 * pattern deletions. It also rewrites root-relative links to absolute ones, then hands the HTML to
 * the main thread through a Handler. The handler shows that HTML in the WebView, or loads the
 * "link" extra when the result is empty. Links tapped inside the page go back through the same
 * fetch path. Links ending in .apk or .ipa ask before opening with a VIEW intent, and tel: links
 * are ignored. The back key walks the WebView history before closing.
 */
package com.qf365.MobileArk542.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.qf365.MobileArk542.R;
import com.qf365.MobileArk542.util.HtmlFormat;
import com.qf365.MobileArk542.util.HttpGetCon;

import java.io.IOException;

public class LocalNewsActivity extends Activity {
	private static String TAG = "HTML";
	TextView tv = null;
	WebView webview = null;
	Context context = null;
	ProgressDialog pd = null;
	/**
	 * Written by the worker thread in init and read by the handler; the message is sent only after
	 * the write.
	 */
	String mHtml = "";
	String mime = "text/html";
	String encoding = "utf-8";
	Handler handler = null;
	/**
	 * This page is fetched on start; the "link" extra is used only as a fallback.
	 */
	String url = "http://m.news.so.com/ns?q=%E5%A4%A9%E6%B4%A5&pn=1&src=srp";

	/**
	 * 格式化
	 */
	private String parseHtml(String html) {
		String header = "<header class=\"header news\">.*</header>";
		String foot = "<div id=\"related-search\">.*</footer>";
		String str = html;
		str = HtmlFormat.deleteString(header, str);
		str = HtmlFormat.deleteString(foot, str);
		str = HtmlFormat.replaceString("href=\"/", str,
				"href=\"http://m.news.so.com/");
		return str;
	}

	/**
	 * Runs on the worker thread. An IOException skips the message and is caught in getHtml.
	 */
	private void init(String url) throws IOException {
		String html = HttpGetCon.getResponseContent(url);
		mHtml = parseHtml(html);
		Message msg = handler.obtainMessage();
		msg.arg1 = 1;
		handler.sendMessage(msg);
	}

	public void getHtml(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					init(url);
				} catch (IOException e) {
					e.printStackTrace();
					// Message arg1 is 0 here, so the handler only closes the progress dialog.
					handler.sendEmptyMessage(0);
				}

			}
		}).start();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_web_detail);
		context = this;
		((ImageView) findViewById(R.id.left_title_back_img))
				.setVisibility(View.VISIBLE);
		tv = (TextView) findViewById(R.id.title_middle);
		((ImageView) findViewById(R.id.left_title_back_img))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		final Intent intent = getIntent();
		final String title = intent.getStringExtra("title");
		final String link = intent.getStringExtra("link");

		tv.setText(title);

		webview = (WebView) findViewById(R.id.detail_webView);

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview.setWebViewClient(new MyWebViewClient());
		webview.setWebChromeClient(new chromeClient());
		webview.getSettings().setBuiltInZoomControls(true);

		// Stays open until the handler receives any message from a fetch.
		pd = ProgressDialog.show(
				context,
				this.getResources().getText(R.string.text_loading),
				this.getResources().getText(R.string.text_please_holding));

		// The handler is created before getHtml starts the thread that posts to it.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1) {
					if (pd != null) {
						pd.dismiss();
					}
					// Empty processed HTML falls back to loading the original link directly.
					if (!mHtml.equals("")) {
						Log.i(TAG, mHtml);
						webview.loadDataWithBaseURL(null, mHtml, mime, encoding, null);
					} else {
						webview.loadUrl(link);
					}
				} else {
					if (pd != null) {
						pd.dismiss();
					}
				}
			}
		};
		getHtml(url);

	}

	private class chromeClient extends WebChromeClient {

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// URLs containing "tel:" return true and do nothing.
			if (url.indexOf("tel:") < 0) {
				if ((url.toLowerCase().endsWith(".ipa"))
						|| (url.toLowerCase().endsWith(".apk"))) {
					// Saved in a field so the dialog's click handler can read it later.
					LocalNewsActivity.this.file_url = url;
					AlertDialog.Builder ab = new AlertDialog.Builder(
							LocalNewsActivity.this);
					ab.setMessage(url);
					ab.setTitle(getResources().getText(
							R.string.text_download_File));
					ab.setPositiveButton(
							getResources().getText(R.string.text_ok),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent i = new Intent();
									Uri u = Uri
											.parse(LocalNewsActivity.this.file_url);
									i.setAction("android.intent.action.VIEW");
									i.setData(u);
									LocalNewsActivity.this.startActivity(i);
									LocalNewsActivity.this.finish();

								}
							});
					ab.setNegativeButton(
							getResources().getText(R.string.text_cancle),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					ab.create().show();
				} else {
					// Other links are fetched and trimmed by getHtml rather than loaded by the
					// WebView itself.
					getHtml(url);
				}
				// Returning true stops the WebView from loading the URL itself.
				return true;
			} else {
				return true;
			}
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}
	}

	String file_url;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		// The back key is always consumed, going back in WebView history while there is any.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back = true;
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
			}

		}
		return back;
	}

}

/*
 * Shows one article: the "title" extra fills the header, the "link" extra is loaded into the
 * WebView, and the back image closes the screen.
 */
package com.qf365.MobileArk542.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.qf365.MobileArk542.R;

/**
 * 新闻详情页:在 WebView 中打开传入的 link,标题栏显示 title
 */
public class WebDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web_detail);
		ImageView backImg = (ImageView) findViewById(R.id.left_title_back_img);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title_middle)).setText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.detail_webView);
		// 页面内的链接仍在本页打开
		webView.setWebViewClient(new WebViewClient());
		// The client is set before loadUrl, so redirects during the first load also stay in this
		// WebView instead of going to a browser.
		webView.loadUrl(getIntent().getStringExtra("link"));
	}
}

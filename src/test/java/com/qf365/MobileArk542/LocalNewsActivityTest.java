/*
 * Checks the local news screen, which fetches a page, trims it and shows it in its WebView through
 * loadDataWithBaseURL rather than by loading the address. The tests cover the trimmed page and its
 * links, the progress dialog after a failed fetch, and the confirm dialog for a package link.
 * waitForPage polls the WebView shadow until the last loadDataWithBaseURL call holds the given
 * text, since the page does not arrive within setup.
 */
package com.qf365.MobileArk542;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.GridView;

import com.qf365.MobileArk542.activity.LocalNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LocalNewsActivityTest extends Harness {
	/**
	 * Returns the HTML of the last loadDataWithBaseURL call once it contains text; a page loaded
	 * by any other call never satisfies the wait.
	 */
	private static String waitForPage(WebView webView, String text) {
		ShadowWebView shadow = shadowOf(webView);
		Harness.waitFor("a page with " + text, () -> shadow.getLastLoadDataWithBaseURL() != null
				&& shadow.getLastLoadDataWithBaseURL().data.contains(text));
		return shadow.getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void localNewsShowsTheTrimmedPageAndFollowsItsLinks() throws Exception {
		Activity home = Harness.launchHome();
		((GridView) home.findViewById(R.id.home_InnerGrid)).performItemClick(null, 2, 2);
		Activity local = Harness.open(Harness.nextStarted());
		WebView webView = (WebView) local.findViewById(R.id.detail_webView);

		String html = waitForPage(webView, "天津新闻 第1页 第1条");
		// The header, the related-search block and the footer are cut out, and root-relative href
		// values become absolute, so none starts with a slash.
		assertFalse(html.contains("<header"));
		assertFalse(html.contains("related-search"));
		assertFalse(html.contains("<footer"));
		assertFalse(html.contains("href=\"/"));
		assertTrue(html.contains("href=\"http://m.news.so.com/ns?q=%E5%A4%A9%E6%B4%A5&pn=2\""));

		// Calling the client's shouldOverrideUrlLoading acts as a tap on the next-page link; the
		// screen fetches and shows that page itself, as the wait for page 2 shows.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				"http://m.news.so.com/ns?q=%E5%A4%A9%E6%B4%A5&pn=2");
		waitForPage(webView, "天津新闻 第2页 第1条");
		// Back finishes the screen even after a link was followed, rather than returning to page
		// 1.
		local.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(local.isFinishing());
	}

	@Test
	public void aFailedFetchClosesTheProgressDialog() throws Exception {
		// Stopping the server makes the fetch fail; a new server is started and assigned at the
		// end for the tests that follow.
		server.stop();
		Robolectric.buildActivity(LocalNewsActivity.class).setup();
		// Right after setup the latest dialog is the progress dialog shown while fetching.
		Dialog progress = ShadowDialog.getLatestDialog();

		Harness.waitFor("the progress dialog to close", () -> !progress.isShowing());
		server = Harness.startServer();
	}

	@Test
	public void anApkLinkAsksBeforeItOpens() {
		Activity local = Robolectric.buildActivity(LocalNewsActivity.class).setup().get();
		WebView webView = (WebView) local.findViewById(R.id.detail_webView);
		String apk = "http://m.news.so.com/download/news.apk";

		// true means the client handled the link itself; nothing starts until the dialog's
		// positive button is pressed, then an ACTION_VIEW for the package link starts and the
		// screen finishes.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, apk));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(apk, shadowOf(dialog).getMessage().toString());
		assertEquals(null, shadowOf(local).peekNextStartedActivity());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the button click posted before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(local).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(apk, view.getDataString());
		assertTrue(local.isFinishing());
	}
}

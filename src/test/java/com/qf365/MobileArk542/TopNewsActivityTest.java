/*
 * Tests the news list screen opened with a type extra: it lists a feed from MyApplication.cache,
 * opens an article in WebDetailActivity on tap, leaves the list without an adapter when the type's
 * feed is not cached, and warns and closes without a network. openType builds the screen from an
 * Intent carrying only the type, skipping home.
 */
package com.qf365.MobileArk542;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.qf365.MobileArk542.activity.TopNewsActivity;
import com.qf365.MobileArk542.activity.WebDetailActivity;
import com.qf365.MobileArk542.global.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopNewsActivityTest extends Harness {
	private static Activity openType(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopNewsActivity.class).putExtra("type", type);
		return Robolectric.buildActivity(TopNewsActivity.class, intent).setup().get();
	}

	@Test
	public void hotNewsListsTheCachedFeedAndATapOpensTheArticle() throws Exception {
		Activity home = Harness.launchHome();
		((GridView) home.findViewById(R.id.home_InnerGrid)).performItemClick(null, 0, 0);
		Activity news = Harness.open(Harness.nextStarted());
		ListView list = (ListView) news.findViewById(R.id.topnews_lv);
		// The adapter is set after a delay, so the test waits for it before counting rows.
		Harness.waitFor("the list", () -> list.getAdapter() != null);

		assertEquals(news.getString(R.string.text_hot_news), ((TextView) news.findViewById(R.id.title_middle)).getText().toString());
		// The three rows match the feed StartupTest finds under cacherssfeed_guonei, which type 2
		// reads.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("多地迎来今冬首场降雪", ((TextView) row.findViewById(R.id.tv1)).getText().toString());
		// Tapping position 1 passes the second item's title to WebDetailActivity, which shows it
		// in the title bar and loads the item's link as a URL.
		list.performItemClick(null, 1, 1);
		Intent article = Harness.nextStarted();
		assertEquals(WebDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("新一批高铁线路年底通车", article.getStringExtra("title"));
		Activity detail = Harness.open(article);
		assertEquals("新一批高铁线路年底通车", ((TextView) detail.findViewById(R.id.title_middle)).getText().toString());
		assertEquals("http://news.baidu.com/item/2.html",
				shadowOf((WebView) detail.findViewById(R.id.detail_webView)).getLastLoadedUrl());
	}

	@Test
	public void aTypeWithoutACachedFeedLeavesTheListEmpty() {
		// Removing the entertainment feed from the cache leaves type 1 with nothing to list, while
		// its title is still set from the type.
		MyApplication.cache.remove("cacherssfeed_yule");
		Activity news = openType(1);
		ListView list = (ListView) news.findViewById(R.id.topnews_lv);
		// Waits 1.5 seconds so any delayed adapter setup would have run before checking that none
		// was set.
		long end = System.currentTimeMillis() + 1500;
		Harness.waitFor("the list delay", () -> System.currentTimeMillis() > end);

		assertEquals(news.getString(R.string.text_yl_news), ((TextView) news.findViewById(R.id.title_middle)).getText().toString());
		assertNull(list.getAdapter());
	}

	@Test
	public void withoutNetworkItWarnsAndCloses() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity news = openType(2);

		// Both the warning toast and finish happen during setup, before any list loads.
		assertEquals(news.getString(R.string.text_not_net_warn), ShadowToast.getTextOfLatestToast());
		assertTrue(news.isFinishing());
	}
}

/*
 * Drives the home screen under Robolectric against the server Harness provides, checking the
 * weather header, the three server-fed item views, where each tap leads, how a channel change
 * rebuilds home through the splash screen, and how the news list adapter recycles rows and late
 * images. The two helpers read an AdapterView by id: titles collects each HomeItem's title in
 * adapter order, and tap clicks a position and returns the Intent that click started, taken from
 * Harness.nextStarted. Tests that need the server's data start from Harness.launchHome, while the
 * adapter tests build HomeActivity directly and feed their own lists.
 */
package com.qf365.MobileArk542;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.qf365.MobileArk542.activity.ChannelListActivity;
import com.qf365.MobileArk542.activity.HomeActivity;
import com.qf365.MobileArk542.activity.LocalNewsActivity;
import com.qf365.MobileArk542.activity.SettingActivity;
import com.qf365.MobileArk542.activity.SplashActivity;
import com.qf365.MobileArk542.activity.TopNewsActivity;
import com.qf365.MobileArk542.activity.WebDetailActivity;
import com.qf365.MobileArk542.adapter.LKGridStyleOneAdapter;
import com.qf365.MobileArk542.adapter.LKGridTwoAdapter;
import com.qf365.MobileArk542.adapter.LKListAdapter;
import com.qf365.MobileArk542.entity.HomeItem;
import com.qf365.MobileArk542.util.VolleyTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends Harness {
	/**
	 * Casts each adapter item to HomeItem, so it only suits views whose adapters hold HomeItems;
	 * an empty adapter gives an empty list.
	 */
	private static List<String> titles(Activity home, int viewId) {
		android.widget.Adapter adapter = ((AdapterView<?>) home.findViewById(viewId)).getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(((HomeItem) adapter.getItem(i)).getTitle());
		}
		return titles;
	}

	/**
	 * Passes a null view with the position as both position and id, so the click listener gets
	 * only those numbers; the tap must start an activity for the returned Intent to belong to it.
	 */
	private static Intent tap(Activity home, int viewId, int position) {
		AdapterView<?> view = (AdapterView<?>) home.findViewById(viewId);
		view.performItemClick(null, position, position);
		return Harness.nextStarted();
	}

	@Test
	public void homeShowsTheWeatherAndTheServerRows() throws Exception {
		Activity home = Harness.launchHome();

		// The weather texts match the w and t extras that StartupTest sees the splash put in the
		// home Intent.
		assertEquals("本地新闻", ((TextView) home.findViewById(R.id.title_middle)).getText().toString());
		assertEquals("晴转多云", ((TextView) home.findViewById(R.id.weather_status)).getText().toString());
		assertEquals("3℃~12℃", ((TextView) home.findViewById(R.id.weather_tem)).getText().toString());
		// Each list is compared whole, so an extra, missing or reordered row fails the test.
		assertEquals(List.of("热点新闻", "娱乐新闻", "本地新闻", "添加频道"), titles(home, R.id.home_InnerGrid));
		assertEquals(List.of("五大道", "古文化街"), titles(home, R.id.home_InnerGrid2));
		assertEquals(List.of("海河沿岸新添三处亲水平台", "地铁新线开通试运营", "本地要闻", "社会", "财经"),
				titles(home, R.id.home_InnerList1));
	}

	@Test
	public void eachTapOpensItsScreenByTag() throws Exception {
		Activity home = Harness.launchHome();

		// Positions 0 and 1 both open TopNewsActivity and differ only in the type extra, 2 then 1;
		// TopNewsActivityTest shows type 1 titled as entertainment news.
		Intent hot = tap(home, R.id.home_InnerGrid, 0);
		assertEquals(TopNewsActivity.class.getName(), hot.getComponent().getClassName());
		assertEquals(2, hot.getIntExtra("type", 0));
		assertEquals(1, tap(home, R.id.home_InnerGrid, 1).getIntExtra("type", 0));
		Intent local = tap(home, R.id.home_InnerGrid, 2);
		assertEquals(LocalNewsActivity.class.getName(), local.getComponent().getClassName());
		assertEquals("本地新闻", local.getStringExtra("title"));
		assertEquals(ChannelListActivity.class.getName(),
				tap(home, R.id.home_InnerGrid, 3).getComponent().getClassName());
		// The second tile of the second grid carries its page address in the link extra read by
		// WebDetailActivity.
		Intent travel = tap(home, R.id.home_InnerGrid2, 1);
		assertEquals(WebDetailActivity.class.getName(), travel.getComponent().getClassName());
		assertEquals("http://server.example/app/travel/2.html", travel.getStringExtra("link"));
		// Index 4 is the last list row, a channel row whose link carries the channel id.
		Intent channel = tap(home, R.id.home_InnerList1, 4);
		assertEquals("财经", channel.getStringExtra("title"));
		assertEquals("http://server.example/app/channel.do?id=3", channel.getStringExtra("link"));

		// right_more_img is the title bar button that must start SettingActivity.
		home.findViewById(R.id.right_more_img).performClick();
		assertEquals(SettingActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
	}

	@Test
	public void channelChangeReturns1993AndHomeReloadsTheNewChannels() throws Exception {
		Activity home = Harness.launchHome();
		// The request Intent is kept so the channel screen's result can be routed back to home
		// below.
		Intent request = tap(home, R.id.home_InnerGrid, 3);
		Activity channels = Harness.open(request);

		((AdapterView<?>) channels.findViewById(R.id.channels_gv)).performItemClick(null, 0, 0);
		channels.findViewById(R.id.right_text).performClick();
		Harness.waitFor("the channel screen to close", channels::isFinishing);
		// Hands the channel screen's recorded result code and Intent to home through its shadow,
		// the way the system would on return.
		shadowOf(home).receiveResult(request, shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());

		// Home reacts by finishing and starting the splash, whose next started activity is a fresh
		// home.
		assertTrue(home.isFinishing());
		Intent splash = Harness.nextStarted();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		Harness.open(splash);
		Activity reloaded = Harness.open(Harness.nextStarted());
		// The reloaded list has lost 本地要闻, the channel tapped at position 0, while the two news
		// rows stay first.
		assertEquals(List.of("海河沿岸新添三处亲水平台", "地铁新线开通试运营", "社会", "财经"),
				titles(reloaded, R.id.home_InnerList1));
	}

	@Test
	public void scrollingTheListReusesEachRowOnlyForARowOfItsKind() throws Exception {
		Activity home = Harness.launchHome();
		ListView list = (ListView) home.findViewById(R.id.home_InnerList1);
		List<String> titles = titles(home, R.id.home_InnerList1);

		// a list one row high: each step scrolls the row above into the recycler
		for (int i = 0; i < titles.size(); i++) {
			// setSelection moves row i to the top, and measuring and laying out at 480 by 60
			// pixels then leaves a single child, so getChildAt(0) is row i.
			list.setSelection(i);
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 60);
			// Row 0 uses a layout with news_title_title and later rows one with news_item_title,
			// so a recycled view of the wrong kind would give null here and fail.
			TextView title = (TextView) list.getChildAt(0).findViewById(i == 0 ? R.id.news_title_title : R.id.news_item_title);
			assertEquals(titles.get(i), title.getText().toString());
		}
	}

	@Test
	public void aLateImageStaysOutOfARowReusedForAnotherItem() throws Exception {
		// Built directly rather than via launchHome; the test supplies three items whose picture
		// addresses end in hot, news and missing.
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		List<HomeItem> items = new ArrayList<HomeItem>();
		for (String pic : new String[] { "hot", "news", "missing" }) {
			items.add(new HomeItem(Map.of("title", pic, "content", "", "category", "localNewsList",
					"picurl", "http://server.example/app/pic/" + pic + ".png")));
		}
		// Listens on the adapter's own queue for REQUEST_FINISHED, which Volley reports whether a
		// request succeeds or fails; the set is synchronized because the listener and waitFor both
		// touch it.
		RequestQueue queue = VolleyTool.getInstance(home).getmRequestQueue();
		Set<String> finished = Collections.synchronizedSet(new HashSet<String>());
		RequestQueue.RequestEventListener listener = (Request<?> request, int event) -> {
			if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
				finished.add(request.getUrl());
			}
		};
		queue.addRequestEventListener(listener);
		ListView list = (ListView) home.findViewById(R.id.home_InnerList1);
		LKListAdapter adapter = new LKListAdapter(home, null, items, queue);

		// Row 1 is built from scratch, starting the second picture's load, then passed back as
		// convertView for item 2, so the same ImageView is rebound and that first load arrives for
		// a row now showing another item.
		View row = adapter.getView(1, null, list);
		adapter.getView(2, row, list);
		ImageView image = (ImageView) row.findViewById(R.id.news_item_img);
		Drawable placeholder = image.getDrawable();
		// The listener is removed in finally so a timed-out wait does not leave it on the queue.
		try {
			Harness.waitFor("both pictures", () -> finished.contains(items.get(1).getPicurl())
					&& finished.contains(items.get(2).getPicurl()));
		} finally {
			queue.removeRequestEventListener(listener);
		}

		// The tag holds the URL of the item now bound, and the drawable is still the one set at
		// binding, so neither finished load replaced it.
		assertEquals(items.get(2).getPicurl(), image.getTag());
		assertSame(placeholder, image.getDrawable());
	}

	@Test
	public void theGridAdaptersMadeWithoutAListShowNoTiles() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		RequestQueue queue = VolleyTool.getInstance(home).getmRequestQueue();
		GridView grid = (GridView) home.findViewById(R.id.home_InnerGrid);

		// Both grid adapters accept a null list and report zero tiles instead of throwing.
		grid.setAdapter(new LKGridTwoAdapter(home, null, queue));
		assertEquals(0, grid.getCount());
		grid.setAdapter(new LKGridStyleOneAdapter(home, null, queue));
		assertEquals(0, grid.getCount());
	}
}

package com.qf365.MobileArk542;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.TextView;

import com.qf365.MobileArk542.activity.ChannelListActivity;
import com.qf365.MobileArk542.activity.LocalNewsActivity;
import com.qf365.MobileArk542.activity.SettingActivity;
import com.qf365.MobileArk542.activity.SplashActivity;
import com.qf365.MobileArk542.activity.TopNewsActivity;
import com.qf365.MobileArk542.activity.WebDetailActivity;
import com.qf365.MobileArk542.entity.HomeItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends Harness {
	private static List<String> titles(Activity home, int viewId) {
		android.widget.Adapter adapter = ((AdapterView<?>) home.findViewById(viewId)).getAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(((HomeItem) adapter.getItem(i)).getTitle());
		}
		return titles;
	}

	private static Intent tap(Activity home, int viewId, int position) {
		AdapterView<?> view = (AdapterView<?>) home.findViewById(viewId);
		view.performItemClick(null, position, position);
		return Harness.nextStarted();
	}

	@Test
	public void homeShowsTheWeatherAndTheServerRows() throws Exception {
		Activity home = Harness.launchHome();

		assertEquals("本地新闻", ((TextView) home.findViewById(R.id.title_middle)).getText().toString());
		assertEquals("晴转多云", ((TextView) home.findViewById(R.id.weather_status)).getText().toString());
		assertEquals("3℃~12℃", ((TextView) home.findViewById(R.id.weather_tem)).getText().toString());
		assertEquals(List.of("热点新闻", "娱乐新闻", "本地新闻", "添加频道"), titles(home, R.id.home_InnerGrid));
		assertEquals(List.of("五大道", "古文化街"), titles(home, R.id.home_InnerGrid2));
		assertEquals(List.of("海河沿岸新添三处亲水平台", "地铁新线开通试运营", "本地要闻", "社会", "财经"),
				titles(home, R.id.home_InnerList1));
	}

	@Test
	public void eachTapOpensItsScreenByTag() throws Exception {
		Activity home = Harness.launchHome();

		Intent hot = tap(home, R.id.home_InnerGrid, 0);
		assertEquals(TopNewsActivity.class.getName(), hot.getComponent().getClassName());
		assertEquals(2, hot.getIntExtra("type", 0));
		assertEquals(1, tap(home, R.id.home_InnerGrid, 1).getIntExtra("type", 0));
		Intent local = tap(home, R.id.home_InnerGrid, 2);
		assertEquals(LocalNewsActivity.class.getName(), local.getComponent().getClassName());
		assertEquals("本地新闻", local.getStringExtra("title"));
		assertEquals(ChannelListActivity.class.getName(),
				tap(home, R.id.home_InnerGrid, 3).getComponent().getClassName());
		Intent travel = tap(home, R.id.home_InnerGrid2, 1);
		assertEquals(WebDetailActivity.class.getName(), travel.getComponent().getClassName());
		assertEquals("http://server.example/app/travel/2.html", travel.getStringExtra("link"));
		Intent channel = tap(home, R.id.home_InnerList1, 4);
		assertEquals("财经", channel.getStringExtra("title"));
		assertEquals("http://server.example/app/channel.do?id=3", channel.getStringExtra("link"));

		home.findViewById(R.id.right_more_img).performClick();
		assertEquals(SettingActivity.class.getName(), Harness.nextStarted().getComponent().getClassName());
	}

	@Test
	public void channelChangeReturns1993AndHomeReloadsTheNewChannels() throws Exception {
		Activity home = Harness.launchHome();
		Intent request = tap(home, R.id.home_InnerGrid, 3);
		Activity channels = Harness.open(request);

		((AdapterView<?>) channels.findViewById(R.id.channels_gv)).performItemClick(null, 0, 0);
		channels.findViewById(R.id.right_text).performClick();
		Harness.waitFor("the channel screen to close", channels::isFinishing);
		shadowOf(home).receiveResult(request, shadowOf(channels).getResultCode(), shadowOf(channels).getResultIntent());

		assertTrue(home.isFinishing());
		Intent splash = Harness.nextStarted();
		assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
		Harness.open(splash);
		Activity reloaded = Harness.open(Harness.nextStarted());
		assertEquals(List.of("海河沿岸新添三处亲水平台", "地铁新线开通试运营", "社会", "财经"),
				titles(reloaded, R.id.home_InnerList1));
	}
}

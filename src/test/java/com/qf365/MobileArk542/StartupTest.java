/*
 * Checks the splash screen's start-up work: with the server answering, it stores channels and home
 * rows in the databases, caches two RSS feeds in MyApplication.cache, records the device code and
 * starts HomeActivity with weather and channel extras; without a network it shows only an exit
 * dialog. The first test reads the databases and cache right after taking the home Intent, so the
 * splash must have finished that work by then.
 */
package com.qf365.MobileArk542;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.qf365.MobileArk542.activity.HomeActivity;
import com.qf365.MobileArk542.activity.SplashActivity;
import com.qf365.MobileArk542.db.CHListDBService;
import com.qf365.MobileArk542.db.HomeDBService;
import com.qf365.MobileArk542.entity.HomeItem;
import com.qf365.MobileArk542.entity.RSSFeed;
import com.qf365.MobileArk542.global.MyApplication;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupTest extends Harness {
	@Test
	public void splashLoadsChannelsHomeFeedsAndWeatherThenOpensHome() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent home = Harness.nextStarted();
		Context app = RuntimeEnvironment.getApplication();

		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("晴转多云", home.getStringExtra("w"));
		assertEquals("3℃~12℃", home.getStringExtra("t"));
		assertTrue(home.getStringExtra("msgStr").contains("remainChannelList"));
		assertEquals(Harness.DEVICE, MyApplication.getInstance().getMobilecode());
		// All twelve channels are stored, while select(0, 20) returns ten home rows; row 2 is the
		// local hot news row, tagged 2, whose link leads to the local news page.
		assertEquals(12, new CHListDBService(app).getCount());
		List<HomeItem> rows = new HomeDBService(app).select(0, 20);
		assertEquals(10, rows.size());
		HomeItem local = rows.get(2);
		assertEquals("localhotNewsList", local.getCategory());
		assertEquals("2", local.getTagView());
		assertTrue(local.getLink().startsWith("http://m.news.so.com/ns?q="));

		// TopNewsActivityTest reads these same keys, its hot list matching the three items of the
		// guonei feed.
		RSSFeed guonei = (RSSFeed) MyApplication.cache.get("cacherssfeed_guonei");
		assertEquals(3, guonei.getItemCount());
		assertEquals("多地迎来今冬首场降雪", guonei.getItem(0).getTitle());
		assertEquals("http://news.baidu.com/item/1.html", guonei.getItem(0).getLink());
		RSSFeed yule = (RSSFeed) MyApplication.cache.get("cacherssfeed_yule");
		assertEquals(2, yule.getItemCount());
		assertEquals("年度电影盘点出炉", yule.getItem(0).getTitle());
	}

	@Test
	public void withoutNetworkTheExitDialogClosesTheApp() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network makes the splash see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.text_net_error_please_exit),
				shadowOf(dialog).getMessage().toString());
		// Waits four seconds past setup to show that no screen starts on a timer while the dialog
		// is up.
		long end = System.currentTimeMillis() + 4000;
		Harness.waitFor("the splash delay", () -> System.currentTimeMillis() > end);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		// The positive button exits; once the looper runs what it posted, the splash is finishing.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}
}

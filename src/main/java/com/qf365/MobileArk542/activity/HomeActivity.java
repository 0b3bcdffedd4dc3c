/*
 * Builds the home screen from the locally cached home rows. The header shows the weather text
 * passed in the "w" and "t" extras, and each cached row is sorted by its category into a hot grid,
 * a travel grid or a news list. The three views share one image cache, the app-wide Volley queue
 * and one click handler, which hands the tapped row to open. Opening the channel screen is the one
 * route here that waits for a result, and a result code of 1993 sends the user back through the
 * splash screen.
 */
package com.qf365.MobileArk542.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.qf365.MobileArk542.R;
import com.qf365.MobileArk542.adapter.LKGridStyleOneAdapter;
import com.qf365.MobileArk542.adapter.LKGridTwoAdapter;
import com.qf365.MobileArk542.adapter.LKListAdapter;
import com.qf365.MobileArk542.db.HomeDBService;
import com.qf365.MobileArk542.entity.HomeItem;
import com.qf365.MobileArk542.util.VolleyTool;
import com.superbearman6.imagecachetatics.ImageCacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页:标题栏显示天气,热点宫格、旅游宫格和新闻列表的数据来自主页缓存表
 */
public class HomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);

		Intent intent = getIntent();
		((TextView) findViewById(R.id.title_middle)).setText(R.string.app_name);
		((TextView) findViewById(R.id.weather_status)).setText(intent.getStringExtra("w"));
		((TextView) findViewById(R.id.weather_tem)).setText(intent.getStringExtra("t"));
		View more = findViewById(R.id.right_more_img);
		more.setVisibility(View.VISIBLE);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, SettingActivity.class));
			}
		});

		List<HomeItem> hotList = new ArrayList<HomeItem>();
		List<HomeItem> travelList = new ArrayList<HomeItem>();
		List<HomeItem> newsList = new ArrayList<HomeItem>();
		List<HomeItem> remainList = new ArrayList<HomeItem>();
		HomeDBService service = new HomeDBService(this);
		// Reads every row in insertion order, since getCount sizes the LIMIT; with an empty table
		// the loop does nothing and all three views start empty.
		for (HomeItem item : service.select(0, (int) service.getCount())) {
			if ("localhotNewsList".equals(item.getCategory())) {
				hotList.add(item);
			} else if ("localTravelList".equals(item.getCategory())) {
				travelList.add(item);
			} else if ("localNewsList".equals(item.getCategory())) {
				newsList.add(item);
			} else if ("remainChannelList".equals(item.getCategory())) {
				remainList.add(item);
			}
		}
		// Rows of any other category are dropped. The remaining-channel rows go after the local
		// news, so the list shows local news first.
		newsList.addAll(remainList);

		ImageCacheManager imageCacheManager = ImageCacheManager.getImageCacheService(this, 2, "memory");
		RequestQueue requestQueue = VolleyTool.getInstance(this).getmRequestQueue();
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The cast holds only if each of the three adapters returns a HomeItem from
				// getItem.
				open((HomeItem) parent.getItemAtPosition(position));
			}
		};

		GridView grid = (GridView) findViewById(R.id.home_InnerGrid);
		grid.setAdapter(new LKGridTwoAdapter(this, imageCacheManager, hotList, requestQueue));
		grid.setOnItemClickListener(listener);
		GridView grid2 = (GridView) findViewById(R.id.home_InnerGrid2);
		grid2.setAdapter(new LKGridStyleOneAdapter(this, imageCacheManager, travelList, requestQueue));
		grid2.setOnItemClickListener(listener);
		ListView listView = (ListView) findViewById(R.id.home_InnerList1);
		LKListAdapter listAdapter = new LKListAdapter(this, imageCacheManager, newsList, requestQueue);
		listAdapter.setActivity(this);
		listAdapter.setListView(listView);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(listener);
	}

	/**
	 * 按 tagView 打开对应页面:0 热点新闻,1 娱乐新闻,2 本地新闻,3 频道管理,其它为新闻详情
	 */
	private void open(HomeItem item) {
		String tag = item.getTagView();
		Intent intent;
		if ("3".equals(tag)) {
			// onActivityResult does not check request code 0. This branch returns early, so the
			// channel screen gets no title or link extras.
			startActivityForResult(new Intent(this, ChannelListActivity.class), 0);
			return;
		} else if ("0".equals(tag) || "1".equals(tag)) {
			intent = new Intent(this, TopNewsActivity.class);
			// Example: tag "0" gives type 2 and tag "1" gives type 1, so the type numbers do not
			// follow the tag.
			intent.putExtra("type", "0".equals(tag) ? 2 : 1);
		} else if ("2".equals(tag)) {
			intent = new Intent(this, LocalNewsActivity.class);
		} else {
			// A null or unknown tag also lands here, because each equals check above is called on
			// the constant.
			intent = new Intent(this, WebDetailActivity.class);
		}
		intent.putExtra("title", item.getTitle());
		intent.putExtra("link", item.getLink());
		startActivity(intent);
	}

	// 频道有变化时重新进入启动页,按新的频道获取主页数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result, including a cancelled channel screen, leaves this page as it is.
		// finish keeps Back from returning to the stale home.
		if (resultCode == 1993) {
			startActivity(new Intent(this, SplashActivity.class));
			finish();
		}
	}
}

/*
 * Lists one of the two RSS feeds that SplashActivity stored in MyApplication.cache, chosen by the
 * intent's type extra, and opens a tapped item in WebDetailActivity with its title and link.
 * onCreate builds the views and a main-thread Handler. A worker thread then waits one second and
 * posts a message with arg1 1, and the handler fills the ListView adapter and a text view from
 * rssfeed. getFeed parses a feed directly from a URL with the same SAX setup as SplashActivity's
 * stream branch.
 */
package com.qf365.MobileArk542.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qf365.MobileArk542.R;
import com.qf365.MobileArk542.adapter.LKRSSListAdapter;
import com.qf365.MobileArk542.entity.RSSFeed;
import com.qf365.MobileArk542.entity.RSSItem;
import com.qf365.MobileArk542.global.MyApplication;
import com.qf365.MobileArk542.util.Utils;
import com.qf365.MobileArk542.xml.RSSReadHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 新闻列表页面,根据传入的类型显示缓存的RSS新闻
 */
public class TopNewsActivity extends Activity {
	/**
	 * Null when the cache entry is missing or was stored as null. The handler checks for that
	 * case, but the click listener reads it directly.
	 */
	public RSSFeed rssfeed;
	public RSSItem rssitem;
	
	Context context = null;
	List<Map<String, Object>> list = null;
	TextView tv = null;
	ListView listView = null;
	LKRSSListAdapter lkListAdapter = null;

	public static final String TAG = "TAG";
	public Handler mHandler;
	private MyApplication application;

	TextView textView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_topnews);
		context=this;
		// finish() only schedules the close, so the rest of onCreate still runs.
		if(!Utils.isNetworkConnected(context)){
			Toast.makeText(this, getResources().getText(R.string.text_not_net_warn), 2).show();
			this.finish();
		}
		ImageView  backImg=(ImageView) findViewById(R.id.left_title_back_img);
		backImg.setVisibility(View.VISIBLE);
		 textView=(TextView) findViewById(R.id.title_middle);
		backImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			TopNewsActivity.this.finish();	
			}
		});
		application=MyApplication.getInstance();
		
		Intent intent = getIntent();
		// A missing extra gives 0, which falls through to an empty RSSFeed.
		int type = intent.getIntExtra("type", 0);
		//先获取传过来的新闻类型
		String title=intent.getStringExtra("title");
		// Types 1 and 2 replace this title with their own string resource below.
		textView.setText(title);
		Log.e("TopNewsActivity", "----------->"+type);
		if (type == 1) {
			rssfeed=(RSSFeed) MyApplication.cache.get("cacherssfeed_yule");
			textView.setText(getResources().getText(R.string.text_yl_news));
		} else if (type == 2) {
			rssfeed=(RSSFeed) MyApplication.cache.get("cacherssfeed_guonei");
			textView.setText(getResources().getText(R.string.text_hot_news));
		}else {
			rssfeed = new RSSFeed();
		}
		tv = (TextView) findViewById(R.id.text);
		listView = (ListView) findViewById(R.id.topnews_lv);
		rssitem = new RSSItem();
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Skips everything when rssfeed is null, which leaves the list empty.
				if (msg.arg1 == 1 && rssfeed != null) {
					StringBuilder sb = new StringBuilder();
					// Each item adds "NO:i", its toString and a blank line to the text view. The
					// adapter is rebuilt from the whole feed on every pass.
					for (int i = 0; i < rssfeed.getItemCount(); i++) {
						rssitem = rssfeed.getItem(i);
						lkListAdapter = new LKRSSListAdapter(context,rssfeed,0);
						Log.e(TAG, rssitem.getTitle());
						Log.e(TAG, rssitem.getLink());

						sb.append("NO:" + i + "\n" + rssitem.toString() + "\n\n");
					}
					tv.setText(sb.toString());
					listView.setAdapter(lkListAdapter);
					// 添加 事件监听
					listView.setOnItemClickListener(new MyOnItemClickListener());
					listView.setOnItemLongClickListener(new MyOnItemLongClickListener());
				}

			}
		};
		// 延迟1秒后发送消息显示列表
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Delays the list fill by one second after onCreate.
					Thread.sleep(1 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// arg1 1 is the only value the handler acts on.
				Message msg = new Message();
				msg.arg1 = 1;

				mHandler.sendMessage(msg);
			}
		}).start();

	}

	@SuppressWarnings({ "unused", "unchecked" })
	public RSSFeed getFeed(String rssUrl) {
		RSSFeed f = null;
		try {
			URL url = new URL(rssUrl);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// 不解析外部实体
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// 解析器不支持这些特性
			}
			RSSReadHandler rssReadHandler = new RSSReadHandler();
			xr.setContentHandler(rssReadHandler);
			InputStream in = url.openStream();
			InputSource is = new InputSource(in);
			try {
				xr.parse(is);
			} finally {
				in.close();
			}
			// Stays null if building the parser, reading or parsing fails, because every catch
			// only logs.
			f = rssReadHandler.getFeed();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f;
	}

	// 对 listView 实现 监听
	class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	// ListView 的 短击监听
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The position indexes rssfeed directly, because the adapter was built from the same
			// feed.
			RSSItem tmp = rssfeed.getItem(position);
			Intent intent = new Intent(TopNewsActivity.this,WebDetailActivity.class);
			intent.putExtra("title", tmp.getTitle());
			intent.putExtra("link", tmp.getLink());
			
			startActivity(intent);
		}

	}

	private void showList(){
		
	}
	
	// ListView 的 长击监听
	class MyOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
			// Returning false leaves the long press unhandled.
			return false;
		}

	}
	
}

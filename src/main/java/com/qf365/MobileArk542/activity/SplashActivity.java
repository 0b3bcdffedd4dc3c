/*
 * Shows the splash screen while a background thread queues the channel-list, home-page and weather
 * requests, downloads two RSS feeds into MyApplication.cache, and then opens HomeActivity after a
 * fixed pause. Volley callbacks write the channel list and home items into SQLite and fill the
 * volatile fields w, t and msgStr, which the thread later copies into the intent. The home
 * response reaches the database through dbHandler. onCreate creates dbHandler on the main thread
 * before jump() starts, so initHomeDB runs there. With no network connection, only an exit dialog
 * is shown and no loading starts.
 */
package com.qf365.MobileArk542.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qf365.MobileArk542.R;
import com.qf365.MobileArk542.db.CHListDBService;
import com.qf365.MobileArk542.db.HomeDBService;
import com.qf365.MobileArk542.entity.CHListItem;
import com.qf365.MobileArk542.entity.HomeItem;
import com.qf365.MobileArk542.entity.RSSFeed;
import com.qf365.MobileArk542.global.MyApplication;
import com.qf365.MobileArk542.global.Url;
import com.qf365.MobileArk542.util.LKJsonUtils;
import com.qf365.MobileArk542.util.Utils;
import com.qf365.MobileArk542.xml.RSSReadHandler;
import com.qf365.MobileArk542.xml.RSSReadHandler2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SplashActivity extends Activity {

	private static final String TAG="DBOpenHandlerTest";
Context context=null;
RequestQueue mQueue=null;
/**
 * Written by the weather callback and read by the loading thread when it builds the intent. It is
 * volatile because those two run on different threads.
 */
public volatile String w="";
public volatile String t="";
/**
 * Raw home-page JSON from getHomeMsg. initHomeDB parses it, so it must be set before the database
 * message is sent.
 */
public volatile String msgStr="";
private Handler handler = new Handler();
/**
 * Replaced by the map parsed in initHomeDB. Each key maps to a list of maps, one per home item.
 */
public Map mList=new HashMap();
public String rssUrl_guonei=Url.URL_2;//默认为国内新闻
public String rssUrl_yule=Url.URL_1;
public RSSFeed rssfeed_guonei;
public RSSFeed rssfeed_yule;
private MyApplication application;
private String path=null;
/**
 * Runs on the main thread because it is created in onCreate. Only a message with arg1 1 triggers
 * the database write.
 */
public Handler dbHandler;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
	// init sets context, which checkCache, the Volley queue and the exit dialog all use, so it has
	// to run first.
	init();
		checkCache();
		application=MyApplication.getInstance();
		// The IMEI is stored before any request is built, because the channel and home URLs append
		// it as mobilecode.
		application.setMobilecode(this.getImei());
		mQueue = Volley.newRequestQueue(this.context);
		// Returns before dbHandler is created and before jump(), so nothing is requested or cached
		// without a network.
		if(!Utils.isNetworkConnected(context)){
			exitdialog();
			return;
		}
		
		mQueue.start();
		 dbHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
			// The error path sends what = 0 with arg1 left at 0, so a failed request skips the
			// database write.
			if(msg.arg1==1){
				initHomeDB();
			}	
			}
			 
		 };

		// Called last so that dbHandler exists before any response callback can post to it.
		jump();
	}

	/**
	 *  初始化上下文和缓存文件路径
	 */
	private void init(){
		this.context=this;
		// Resolves to /data/data/<package>/cache/ plus a fixed file name. createNewFile makes an
		// empty file, and a failure is only logged.
		path=Environment.getDataDirectory().getPath()+File.separator+"data"+File.separator+this.getPackageName()+File.separator+"cache"+File.separator+"qianfan365cache";
			File f=new File(path);
			if(!f.exists()){
				   try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	}
	
	public void jump() {

		// Runs off the UI thread so that the blocking feed downloads and the sleep do not freeze
		// the splash screen.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 1.获取频道列表信息!包括栏目列表
				getChannelListMsg();
				// 1.1 获取主页的配置信息
				getHomeMsg();
				// 1.2 获取天气,结果在进入主页前写入 w 和 t
				getWeather();
				
				//2. 在splash Activity里面给栏目列表设置值,这样所有的activity就不用每次都去请求服务器了
				rssfeed_guonei=getFeed(rssUrl_guonei);
				// getFeed can return null. The null is cached as is, and TopNewsActivity checks
				// for it.
				rssfeed_yule=getFeed(rssUrl_yule);
				MyApplication.cache.put("cacherssfeed_guonei", rssfeed_guonei);
				MyApplication.cache.put("cacherssfeed_yule", rssfeed_yule);
				// 3. delay 3s
				try {
					// The fixed 3000 ms pause also gives the queued Volley requests time to answer
					// before their results are read below.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				
		// 4. enter the UI.
				Intent intent = new Intent(SplashActivity.this,HomeActivity.class);
				intent.putExtra("w", w);
				intent.putExtra("t", t);
				intent.putExtra("msgStr", msgStr);
				startActivity(intent);
				SplashActivity.this.finish();
			}
		}).start();
	}

	public void getWeather() {
		String appkey = "YOUR_JUHE_APP_KEY";
		String cityname = Uri.encode(this.getResources().getString(
				R.string.cityname));
		String url = "http://v.juhe.cn/weather/index?key=" + appkey
				+ "&dtype=json&cityname=" + cityname;

		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						JSONObject object;
						try {
							object = new JSONObject(response);
							JSONObject result = object.getJSONObject("result");
							JSONObject today = result.getJSONObject("today");
							// Reads result.today.temperature and result.today.weather. A missing
							// key throws JSONException, which leaves the previous values
							// unchanged.
							t = (String) today.get("temperature");// 当前的温度
							w = (String) today.get("weather");// 当前的天气状况
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
					}
				});
		mQueue.add(stringRequest);
	}

	/**
	 * 返回主页信息,包括栏目列表及对应的信息!
	 */
	public void getHomeMsg() {
		String url;
		url = Url.getHomePageListUrl + "?clientid=" + Url.clientID
 + "&mobilecode=" + application.getMobilecode();

		Log.i("HH", "get Home page  url  ++ " +url);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d("TAG", response);
						Toast.makeText(SplashActivity.this, "成功返回",1000)
								.show();
						// Stored before the message is sent so that initHomeDB, running on the
						// same main thread afterwards, sees this response.
						SplashActivity.this.msgStr = response;
						//数据请求回来之后,
						//发送消息写入数据库
						Message msg=dbHandler.obtainMessage();
						msg.arg1=1;
						dbHandler.sendMessage(msg);

						try {
							Log.d("*******获取的homemsg*",new JSONObject(response).toString(4));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						Toast.makeText(SplashActivity.this, "失败返回",1000)
								.show();
						dbHandler.sendEmptyMessage(0);
					}
				});
		mQueue.add(stringRequest);

	}

	//将数据库需要初始化的部分-加到这边
	private void initHomeDB(){
		// Clears the table first so that it holds only the items from the current response.
		HomeDBService dbService=new HomeDBService(context);
		dbService.deleteAll();
		mList = LKJsonUtils.fromJson(msgStr);
		
		// 以下就是将数据添加到数据库
		
		Set set = mList.keySet();
		Object[] os = set.toArray();

		// Every inner map becomes one HomeItem row; for example, two keys holding 3 and 2 maps add
		// 5 rows.
		for (int i = 0; i < set.size(); i++) {
			List k = (List) mList.get(os[i].toString());
			for (int j = 0; j < k.size(); j++) {
				Map d = (HashMap) k.get(j);
				HomeItem it = new HomeItem(d);
				dbService.add(it);
				d.clear();
			}
			k.clear();
		}

		dbService.select(0, 20);
		
	}
	
	/**
	 * 返回频道列表信息
	 * 将返回的消息写入sqlite
	 */
	public void getChannelListMsg() {
		String url;
		url = Url.getAllChannelUrl + "?clientid=" + Url.clientID
				+ "&mobilecode=" + application.getMobilecode();
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						
							// A null or empty body shows an error toast and leaves the channel
							// table as it was.
							if (response != null && !response.equals("")) {
								Log.e("TAG", "频道列表-----" + response);
								JSONArray ja = null;
								try {
									JSONObject jsonObject = new JSONObject(response);
									 ja = jsonObject.getJSONArray("allChannelList");
								//将json对象入库
									String jsonArrayStr = ja.toString();
									Gson gson=new Gson();
								    Type type=new TypeToken<List<CHListItem>>(){}.getType();
								    // Gson maps each element of allChannelList onto a CHListItem
								    // through the generic list type.
								    List<CHListItem> list=gson.fromJson(jsonArrayStr, type);
								    Log.e("Bean", list.toString());
								    CHListDBService dbService=new CHListDBService(context);
								    // Replaced only after the JSON parsed, so a malformed body
								    // keeps the old channel rows.
								    dbService.deleteAll();
								     if(list.size()>0){
								    	 for(int i=0;i<list.size();i++){
									    	 CHListItem item=list.get(i);
									    	 dbService.add(item);
									    }
								     }
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								
							Message msg=handler.obtainMessage();
							msg.arg1=1;
							handler.sendMessage(msg);
							}else{
								Toast.makeText(context,getResources().getText(R.string.text_service_mechine_error), 2).show();
							}
						
						
					}
					
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						Message msg=handler.obtainMessage();
						msg.arg1=2;
						handler.sendMessage(msg);	
					}
					
					
				});
		mQueue.add(stringRequest);
	
	}
	
	/**
	 * @return 主页缓存数据库中的记录条数
	 */
	public int checkCache(){
		HomeDBService s=new HomeDBService(context);
		// getCount's result is narrowed to int for the log and the return value.
		int  c=(int) s.getCount();
		Log.i("HH", "db get count is #####  "+c);
		return c;
	}
	
	/**
	 * 没有网络的时候提示并退出应用!
	 */
	protected void exitdialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(getResources().getText(R.string.text_net_error_please_exit));
		builder.setTitle(getResources().getText(R.string.text_warn));
		
		builder.setPositiveButton(getResources().getText(R.string.text_ok),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Closing the splash screen ends the app start here, because jump() was
						// never called.
						SplashActivity.this.finish();
					}
		});
               builder.create().show();
		
	}
	
	
	/**
	 * 获取IMEI
	 */
	private String getImei(){
 	   TelephonyManager TelephonyMgr = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);  
	   String szImei = TelephonyMgr.getDeviceId();
	   return szImei;
	}
	
public RSSFeed getFeed(String rssUrl){
		//将解析的代码写到这里!
		URL url;
		RSSFeed f = null;
		// Parsing is attempted when the device is online or when the home table already has rows.
		// Otherwise null is returned.
		if(Utils.isNetworkConnected(context)||checkCache()>0){
			try {
				url = new URL(rssUrl);
				SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setNamespaceAware(true);
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// 不解析外部实体
				try {
					// Turns off external general and parameter entities. A parser that rejects
					// either feature is used without the change.
					xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException e) {
					// 解析器不支持这些特性
				}
				 // The URL's host prefix picks the handler. The first prefix is decoded and
				 // cleaned as text, the second is parsed straight from the stream, and any other
				 // URL returns null.
				 if(rssUrl.contains("http://news.baidu.com")){
					 RSSReadHandler2 rssReadHandler2=new RSSReadHandler2();
						xr.setContentHandler(rssReadHandler2);
					// 打开网络URL
						Log.e("--------", "----getFeed-----");
						InputStream ins = url.openStream();
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] buffer = new byte[4096];
						int ch = -1;
						String responseXml = "";
						// Copies the body in chunks of up to 4096 bytes until read returns -1 at
						// end of stream.
						while ((ch = ins.read(buffer)) != -1) {
							baos.write(buffer, 0, ch);
						}
						ins.close();
						baos.flush();
						// This feed is decoded as GB2312, then &amp; is unescaped and &quot; is
						// removed before the text is parsed.
						responseXml = baos.toString("gb2312").replaceAll("&amp;", "&").replaceAll("&quot;", "");

						Log.i(TAG, "得到的字符串是:" + responseXml);

						InputSource is = new InputSource();
						// Because a character stream is supplied, the parser reads the
						// already-decoded characters rather than decoding bytes itself.
						is.setEncoding("gb2312");
						is.setCharacterStream(new StringReader(responseXml));
						xr.parse(is);
						f = rssReadHandler2.getFeed();
						return f;
				 } if(rssUrl.contains("http://news.sohu.com")){
					 RSSReadHandler handler = new RSSReadHandler();
						xr.setContentHandler(handler);
						// 打开网络URL
						Log.e("--------", "----getFeed-----");
						InputStream ins = url.openStream();
						InputSource is = new InputSource(ins);
						try {
							xr.parse(is);
						} finally {
							// The stream is closed even when parsing throws.
							ins.close();
						}
						f = handler.getFeed();
						return f;
				 }else
				return null;
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
		
	}
}

/*
 * Shows the locally cached channel list, split by each item's selection flag into a grid of chosen
 * channels and a list of the rest, and lets the user confirm the choice. On confirm, the local
 * database is rewritten from the current items and the selected ids are sent to the server. The
 * server returns the full channel list, which then replaces the database again. Results reach the
 * main thread through a Handler that closes the dialog and, on success, ends the screen with
 * result code 1993. The grid and list hold the same item objects as itemList, so any flag set on
 * them is seen when the ids are gathered.
 */
package com.qf365.MobileArk542.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qf365.MobileArk542.R;
import com.qf365.MobileArk542.adapter.CheckListAdapter;
import com.qf365.MobileArk542.adapter.GridVAndListVHelper;
import com.qf365.MobileArk542.adapter.MoveGridAdapter;
import com.qf365.MobileArk542.adapter.MoveListAdapter;
import com.qf365.MobileArk542.db.CHListDBService;
import com.qf365.MobileArk542.entity.CHListItem;
import com.qf365.MobileArk542.global.MyApplication;
import com.qf365.MobileArk542.global.Url;
import com.qf365.MobileArk542.util.Utils;
import com.qf365.MobileArk542.util.VolleyTool;
import com.qf365.MobileArk542.view.MoveGridBaseAdapter;
import com.qf365.MobileArk542.view.MyGridView;
import com.superbearman6.imagecachetatics.ImageCacheManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListActivity extends Activity {

	/**
	 * Global application object; it stores the device id that sendAddCH puts into the request URL.
	 */
	private MyApplication application;
	
	private RecyclerView lv;

	/** check & unchecked Adapter */
	private CheckListAdapter mAdapter;

	/**
	 * gItems holds the chosen items plus one trailing empty placeholder for the grid; lItems holds
	 * the items flagged "0".
	 */
	private List<CHListItem> gItems, lItems;
	private GridVAndListVHelper vHelper;
	private MoveGridBaseAdapter gridAdapter, listAdapter;
	private MyGridView gridView;

	private Context context;
	// handler
	private Handler handler;
	private ProgressDialog pDialog;
	/**
	 * Prefix for the failure toast, loaded from text_default_date in onCreate.
	 */
	private String msgStr = "";
	/**
	 * Full cached channel list; it stays empty unless init finds rows in the database, and both
	 * saving and id gathering read it.
	 */
	private List<CHListItem> itemList = new ArrayList<CHListItem>();

	private TextView bk = null, ok = null;
	private ImageView back_btn;

	private String channelidStr = "";
	/**
	 * Becomes true once the server returns a non-empty response; back() uses it to choose whether
	 * to return a result.
	 */
	private boolean isChanged = false;
	private ImageCacheManager imageCacheManager;
	private Button bt_selectall;// 全选
	private Button bt_invert;// 反选
	private Button bt_deselectall;// 全不选
	/**
	 * Count of checked rows, kept up to date by the three selection buttons.
	 */
	private int checkNum;// 记录选取的个数

	/**
	 * Only the first back event (repeat count 0) calls back(), so holding the key does not call it
	 * again.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			back();
		}
		return false;
	}

	/**
	 * Only a save the server accepted returns code 1993 with extra isChanged="1"; otherwise the
	 * activity finishes with no result set here.
	 */
	private void back() {
		Log.i("CC", String.valueOf(isChanged));
		if (isChanged) {
			Intent intent = new Intent();
			intent.putExtra("isChanged", "1");
			setResult(1993, intent);
			finish();
		} else {
			finish();
		}

	}

	/**
	 * 提交数据
	 */
	public void saveChanges() {
		// The database is cleared and refilled from itemList before the request, so the local
		// choice is kept even if the request later fails.
		if (Utils.isNetworkConnected(context)) {

			pDialog = ProgressDialog.show(context, "", this.getResources()
					.getText(R.string.text_data_loading), true, false);
			CHListDBService service = new CHListDBService(context);
			service.deleteAll();
			for (int i = 0; i < itemList.size(); i++) {
				CHListItem item = itemList.get(i);

				service.add(item);
			}
			sendAddCH();
		} else {
			Toast.makeText(this,
					this.getResources().getText(R.string.text_not_net_warn), 2)
					.show();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_channels);
		context = this;

		msgStr = getResources().getString(R.string.text_default_date);

		// Memory image cache for CheckListAdapter, capped at 3 * 1024 * 1024 = 3,145,728 bytes; it
		// must exist before init() builds that adapter.
		imageCacheManager = ImageCacheManager.getImageCacheService(this, 2,
				"memory");
		imageCacheManager.setMax_Memory(3 * 1024 * 1024);

		application = MyApplication.getInstance();// 获得全局类
		// The device id becomes the mobilecode query parameter.
		application.setMobilecode(getImei());

		((TextView) findViewById(R.id.title_middle)).setText(this
				.getResources().getString(R.string.text_channel_all));

		back_btn = ((ImageView) findViewById(R.id.left_title_back_img));
		ok = ((TextView) findViewById(R.id.right_text));

		back_btn.setVisibility(View.VISIBLE);
		ok.setVisibility(View.VISIBLE);
		ok.setText(getResources().getString(R.string.text_ok));

		init();

		// arg1 1 means the save succeeded, and arg1 2 means a parse or network failure; every
		// message closes the progress dialog opened in saveChanges.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1) {
					Toast.makeText(
							context,
							getResources().getText(
									R.string.text_add_channel_success), 2)
							.show();
					back();
				}

				if (msg.arg1 == 2)
					Toast.makeText(
							context,
							msgStr
									+ getResources().getText(
											R.string.text_worng_content_2), 2)
							.show();
				pDialog.dismiss();
			}
		};

		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title back arrow finishes directly without going through back(), so no
				// result is set here.
				finish();
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// getChannelidStr already shows a toast when nothing is selected, so in that case
				// the press only shows it.
				if (!getChannelidStr(itemList).equals("")) {
					saveChanges();
				}
			}
		});

		/** 全选, 全不选，反选 */
		bt_selectall = (Button) findViewById(R.id.bt_selectall);
		bt_invert = (Button) findViewById(R.id.bt_cancleselectall);
		bt_deselectall = (Button) findViewById(R.id.bt_deselectall);

		bt_selectall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mAdapter is null when the cache was empty, so all three selection buttons do
				// nothing then.
				if (mAdapter == null)
					return;
				// 全选
				for (int i = 0; i < mAdapter.getCount(); i++) {
					// Selection state lives in a static map from CheckListAdapter, keyed by row
					// position.
					CheckListAdapter.getIsSelected().put(i, true);
				}
				checkNum = mAdapter.getCount();
				dataChanged();
			}
		});

		bt_invert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAdapter == null)
					return;

				for (int i = 0; i < mAdapter.getCount(); i++) {
					// Unboxing expects the map to hold an entry for every row below getCount().
					if (CheckListAdapter.getIsSelected().get(i)) {

						CheckListAdapter.getIsSelected().put(i, false);
						// Example: with 5 rows, 2 of them checked and checkNum 2, the loop takes 2
						// and adds 3, leaving checkNum 3.
						checkNum--;
					} else {

						CheckListAdapter.getIsSelected().put(i, true);
						checkNum++;
					}
				}
				dataChanged();
			}
		});

		bt_deselectall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAdapter == null)
					return;

				// 全不选
				for (int i = 0; i < mAdapter.getCount(); i++) {
					if (CheckListAdapter.getIsSelected().get(i)) {
						CheckListAdapter.getIsSelected().put(i, false);
						checkNum--;
					}
				}
				dataChanged();

				// Deselect-all also closes the screen with code 1993 and no extras.
				setResult(1993);
				finish();
			}
		});

	}

	private void dataChanged() {
		// 通知列表刷新
		mAdapter.notifyDataSetChanged();
	}

	private void init() {
		CHListDBService service = new CHListDBService(context);
		// getCount returns a long; it is narrowed to int for select().
		int count = (int) service.getCount();
		if (count > 0) {
			itemList = service.select(0, count);

			mAdapter = new CheckListAdapter(context, imageCacheManager,
					itemList);
			lv = (RecyclerView) findViewById(R.id.channels_lv);
			lv.setLayoutManager(new LinearLayoutManager(this,
					LinearLayoutManager.VERTICAL, false));

			gridView = (MyGridView) findViewById(R.id.channels_gv);
			gItems = new ArrayList<CHListItem>();
			lItems = new ArrayList<CHListItem>();

			for (CHListItem item : itemList) {
				// A flag of "0" sends the item to the list; a null flag or any other value sends
				// it to the grid.
				if (item.getIsSelectedFlag() != null
						&& item.getIsSelectedFlag().equals("0")) {
					Log.e("test", "----------" + item.getTitle());
					lItems.add(item);
				} else {
					gItems.add(item);
					Log.e("test", "----------" + item.getTitle());
				}
			}
			// Keeps the grid from being empty: the first list item is flagged "1" and moved over.
			if (gItems.size() == 0) {
				CHListItem item = lItems.get(0);
				item.setIsSelectedFlag("1");
				gItems.add(item);
				lItems.remove(0);
			}
			// 为grid添加一个空item
			gItems.add(new CHListItem());
			vHelper = new GridVAndListVHelper(gItems, lItems, gridView, lv);

			gridAdapter = new MoveGridAdapter(vHelper, this);
			listAdapter = new MoveListAdapter(vHelper, this);
			// The adapters need the helper to be built, and the helper then needs the adapters, so
			// this order is required.
			vHelper.setVAdapter(gridAdapter, listAdapter);

		} else {
			Toast.makeText(context,
					getResources().getText(R.string.text_cache_isblank), 2)
					.show();
		}
	}

	/**
	 * Flips "1" to "0" and "0" to "1"; any other value is left unchanged.
	 */
	private CHListItem itemToggle(CHListItem item) {
		String selectStr = item.getIsSelectedFlag();

		if (selectStr.equals("1")) {
			item.setIsSelectedFlag("0");
		} else if (selectStr.equals("0")) {
			item.setIsSelectedFlag("1");
		}

		return item;
	}

	private void sendAddCH() {

		// Example: if items with ids 3 and 7 are flagged "1", this yields "3,7," with a trailing
		// comma.
		channelidStr = getChannelidStr(itemList);

		if (!channelidStr.equals("")) {
			String urlString = Url.addChannelUrl + "?clientid="
					+ Url.clientID + "&mobilecode="
					+ application.getMobilecode() + "&channelid="
					+ channelidStr;

			Log.d("HH", "channelidStr-----" + channelidStr);
			Log.d("HH", "addChannelUrl-----" + urlString);

			RequestQueue mQueue = VolleyTool.getInstance(context).getmRequestQueue();

			StringRequest stringRequest = new StringRequest(urlString,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// A null or empty reply shows an error toast and closes the dialog;
							// isChanged stays false.
							if ((response != null) && (!response.equals(""))) {
								isChanged = true;
								Log.d("TAG", "频道列表-----" + response);
								try {
									JSONObject jo = new JSONObject(response);
									// If optResult or allChannelList is missing, a JSONException
									// is thrown and the failure message is sent.
									JSONObject jr = jo
											.getJSONObject("optResult");
									String str = jr.toString();
									Log.d("CC", "####" + str);

									Log.i("Bean", jo.toString());
									JSONArray ja = jo
											.getJSONArray("allChannelList");
									String jsonArrayStr = ja
											.toString();
									Gson gson = new Gson();

									// The anonymous TypeToken subclass captures the generic type
									// List<CHListItem> so that Gson can build typed items.
									Type type = new TypeToken<List<CHListItem>>() {
									}.getType();

									List<CHListItem> list = gson.fromJson(
											jsonArrayStr, type);

									Log.i("Bean", list.toString());

									CHListDBService service = new CHListDBService(
											context);
									// The server's list replaces the whole local table.
									service.deleteAll();
									for (int i = 0; i < list.size(); i++) {
										CHListItem item = list.get(i);

										service.add(item);
									}

									if (jr.toString().equals("添加的数据成!!!")) {
										isChanged = true;
										Log.d("CC", "####isChanged"
												+ isChanged);
									}

									Log.i("ADD", jo.toString(4));
								} catch (JSONException e) {
									e.printStackTrace();
									// Arguments are what 0 and arg1 2, which selects the handler's
									// failure branch.
									handler.sendMessage(handler.obtainMessage(0, 2, 0));
									return;
								}

								// The success message is sent only after the database has been
								// rewritten.
								Message msg = handler.obtainMessage();
								msg.arg1 = 1;
								handler.sendMessage(msg);
							} else {
								Toast.makeText(
										context,
										getResources()
												.getText(
														R.string.text_service_mechine_error),
										2).show();
								pDialog.dismiss();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("TAG", error.getMessage(), error);
							Message msg = handler.obtainMessage();
							// Network errors go through the same failure branch as parse errors.
							msg.arg1 = 2;
							handler.sendMessage(msg);
						}
					});
			mQueue.add(stringRequest);
		}

	}

	/**
	 * Joins the ids of items flagged "1", each followed by a comma. An empty result shows a toast,
	 * and callers treat "" as nothing to send.
	 */
	private String getChannelidStr(List<CHListItem> list) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			CHListItem item = list.get(i);

			if ("1".equals(item.getIsSelectedFlag())) {
				String s = item.getId();

				result.append(s + ",");
			}
		}
		String r = result.toString();
		
		if (r.equals("")) {
			Toast.makeText(context, "选一个呗，亲。", 2).show();
		}

		return r;
	}

	private String getImei() {
		// getDeviceId needs the READ_PHONE_STATE permission.
		TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String szImei = TelephonyMgr.getDeviceId();
		return szImei;
	}

}

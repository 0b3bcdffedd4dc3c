/*
 * Shows a list of notices fetched from the server for this client. onCreate shows a loading dialog
 * when a network is available and starts initMsg, whose Volley listener parses the informlList
 * array into InformItem beans stored in informList. It then signals the handler with arg1 1, or
 * with arg1 2 or an empty message on a request or parse error. On arg1 1 the handler calls init,
 * which attaches MyListAdapter to the list view, so the adapter reads informList only after it has
 * been filled; otherwise it dismisses the dialog and shows a no-data toast. Volley delivers
 * callbacks on the main thread, so they cannot run before onCreate has assigned handler.
 */
package com.qf365.MobileArk542.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.qf365.MobileArk542.R;
import com.qf365.MobileArk542.entity.InformItem;
import com.qf365.MobileArk542.global.Url;
import com.qf365.MobileArk542.json.Json2Beans;
import com.qf365.MobileArk542.util.Utils;
import com.qf365.MobileArk542.util.VolleyTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends Activity {

    private Context context = null;
    private ListView listView = null;
    private MyListAdapter adapter = null;
    private Map resultMap = new HashMap();
    private Handler handler;
    private List resultList = new ArrayList();
    private ProgressDialog pDialog;
    /**
     * Filled by the response listener and read by MyListAdapter; null until the first successful
     * response.
     */
    private List<InformItem> informList = null;
    private TextView backbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notification);
        context = this;
        ((ImageView) findViewById(R.id.left_title_back_img))
                .setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_middle)).setText(getResources()
                .getString(R.string.text_message_notication));
        ((ImageView) findViewById(R.id.left_title_back_img))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NotificationActivity.this.finish();
                    }
                });

        // Without a network the dialog is not created, but the request is still queued by initMsg
        // below.
        if (!Utils.isNetworkConnected(context)) {
            Toast.makeText(this, getResources().getText(R.string.text_not_net_warn), 2).show();
        } else {
            pDialog = ProgressDialog.show(this, "",
                    getResources().getText(R.string.text_data_loading), true, false);
        }
        initMsg();
        // init is called only on success, so after a failure the list view never gets an adapter
        // and stays empty.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.arg1 == 1) {
                    init();
                    pDialog.dismiss();
                } else {
                    if (pDialog != null) {
                        pDialog.dismiss();
                    }
                    Toast.makeText(NotificationActivity.this, getResources().getText(R.string.text_no_date), 2).show();
                }
            }
        };

        resultList.add("我们的祖国！！！！！为什么这么困难？？？？？？");
        resultList.add("我们的祖国！！！！！为什么这么困难？？？？？？");
        resultList.add("我们的祖国！！！！！为什么这么困难？？？？？？");
        resultList.add("我们的祖国！！！！！为什么这么困难？？？？？？");
        resultList.add("我们的祖国！！！！！为什么这么困难？？？？？？");
        resultList.add("我们的祖国！！！！！为什么这么困难？？？？？？");
        resultList.add("我们的祖国！！！！！为什么这么困难？？？？？？");
        resultList.add("我们的祖国！！！！！为什么这么困难？？？？？？");
        resultList.add("我们的祖国！！！！！为什么这么困难？？？？？？");
        resultList.add("我们的祖国！！！！！为什么这么困难？？？？？？");
        resultList.add("我们的祖国！！！！！为什么这么困难？？？？？？");
        resultList.add("我们的祖国！！！！！为什么这么困难？？？？？？");
        resultList.add("我们的祖国！！！！！为什么这么困难？？？？？？");
    }

    // 初始化方法
    private void init() {
        // Creates a fresh adapter on each call; because the adapter reads the informList field
        // directly, rows reflect whatever list the latest successful response stored. Dividers are
        // removed so only the item layout separates entries.
        adapter = new MyListAdapter();
        listView = (ListView) findViewById(R.id.notification_listView);
        listView.setDivider(null);
        listView.setAdapter(adapter);

    }

    private void initMsg() {
        // A GET whose query carries the client id; on success the body must be a JSON object
        // holding an array under the key informlList.
        String url = "http://server.example/app/getInform.do?clientid=" + Url.clientID;
        RequestQueue mQueue = VolleyTool.getInstance(context).getmRequestQueue();
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("NN", response);
                        JSONArray informArray = null;

                        try {
                            JSONObject object = new JSONObject(response);
                            // A non-object body or a missing key throws JSONException. That path
                            // sends an empty message whose arg1 stays 0, so the handler takes the
                            // no-data branch, and the early return keeps the null array away from
                            // the parser.
                            informArray = object.getJSONArray("informlList");
                            Log.d("NN", object.toString(4));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(2);
                            return;
                        }

                        // The anonymous TypeToken subclass carries the generic List<InformItem>
                        // type at runtime, which a plain class literal would lose to erasure, so
                        // the JSON text of the array becomes InformItem objects.
                        informList = Json2Beans.getJsonList(informArray.toString(),
                                new TypeToken<List<InformItem>>() {
                                });

                        // Only logs each parsed item with its index; the list is not changed.
                        for (int i = 0; i < informList.size(); i++) {
                            InformItem informItem = informList.get(i);
                            Log.d("NN", "InformItem############   " + i + informItem.toString());

                        }
                        Log.d("NN", "informList############" + informList.toString());

                        Message msg = handler.obtainMessage();
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Request failures send arg1 2, which the handler treats the same as the parse
                // failure above.
                Log.e("NN", error.getMessage(), error);
                Message msg = handler.obtainMessage();
                msg.arg1 = 2;
                handler.sendMessage(msg);
            }
        });
        mQueue.add(stringRequest);

    }


    /**
     * 适配器
     */
    class MyListAdapter extends BaseAdapter {
        /**
         * Reuses the recycled row when the list supplies one and inflates a new one only when
         * convertView is null. In both cases the text view is refilled from informList at this
         * position, so text left over from a recycled row is overwritten.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View returnView;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                returnView = inflater.inflate(R.layout.notification_item, null);
            }else {
                returnView = convertView;
            }
            TextView tv = (TextView) returnView.findViewById(R.id.noti_item_text);
            tv.setText(informList.get(position).getContent());
            return returnView;

        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id names a row only for the list currently stored in
            // informList.
            return position;
        }

        @Override
        public Object getItem(int position) {
            return informList.get(position);
        }

        @Override
        public int getCount() {
            // informList is non-null here because init, which installs this adapter, runs only
            // after the listener has assigned it.
            return informList.size();
        }
    }
}

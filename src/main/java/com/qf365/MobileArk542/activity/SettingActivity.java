/*
 * Settings screen with four entries: an about dialog, the feedback screen, the notification list
 * and an update check, all routed through one click listener by view id. The update check reads
 * the installed version name and sends it with the client id to the version endpoint. It posts the
 * parsed outcome to updateHandler: arg1 -1 for a request or parse failure, otherwise arg1 1 with
 * what set to the server's flag and obj to its url. updateHandler toasts for -1 or flag 0, and for
 * flag 1 asks for confirmation before opening the url through a VIEW intent.
 */
package com.qf365.MobileArk542.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.qf365.MobileArk542.R;
import com.qf365.MobileArk542.global.Url;
import com.qf365.MobileArk542.util.VolleyTool;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity {
    private Context context = null;
    /**
     * The four setting entries; each click is dispatched by view id in MyOnClickListener.
     */
    private TextView tv1 = null, tv2 = null, tv3 = null, tv4 = null;
    private TextView backtn = null;
    private Handler updateHandler;
    /**
     * Receives the raw body of the latest version-check response.
     */
    private String checkVersionResult;
    /**
     * Update link taken from msg.obj and kept as a field so the dialog's confirm listener can read
     * it after handleMessage has returned.
     */
    private String updateurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting);
        init();
        // Assigned in onCreate, before any click can start checkVersion, so the callbacks that
        // post to it always find it set.
        updateHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                // arg1 -1 covers a failed request as well as a body that is not valid JSON or
                // lacks the flag key.
                if (msg.arg1 == -1) {
                    Toast.makeText(context, getResources().getText(R.string.text_no_search_new_code_info), Toast.LENGTH_SHORT)
                            .show();
                } else if (msg.arg1 == 1) {
                    if (msg.what == 0) {//最新版本
                        Toast.makeText(context, getResources().getText(R.string.text_already_new_no_need_update), Toast.LENGTH_SHORT)
                                .show();
                    }
                    // Any flag other than 0 or 1 matches neither branch and gives the user no
                    // feedback.
                    if (msg.what == 1) {//不是最新版本，进入更新页面
                        updateurl = (String) msg.obj;
                        // A flag of 1 with a missing or JSON-null url is reported the same way as
                        // a failed check instead of opening the confirmation dialog.
                        if (updateurl == null) {
                            Toast.makeText(context, getResources().getText(R.string.text_no_search_new_code_info), Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    context);
                            builder.setMessage(getResources().getText(R.string.text_open_updatepage));
                            builder.setTitle(getResources().getText(R.string.text_warn));

                            // 确定
                            builder.setPositiveButton(getResources().getText(R.string.text_ok),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                            // An empty url is skipped; the dialog is still closed
                                            // and no activity is started.
                                            if (updateurl != null && !updateurl.equals("")) {
                                                Intent intent = new Intent();
                                                Uri uri = Uri.parse(updateurl);
                                                intent.setAction("android.intent.action.VIEW");
                                                intent.setData(uri);
                                                startActivity(intent);
                                            }
                                        }
                                    });
                            // 取消
                            builder.setNegativeButton(getResources().getText(R.string.text_cancle),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            builder.create().show();
                        }

                    }
                } else if (msg.arg1 == 0) {
                }
            }
        };
    }

    // 初始化
    private void init() {
        // context is set first because the listeners and dialogs created later use it.
        context = this;
        ((ImageView) findViewById(R.id.left_title_back_img))
                .setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_middle)).setText(getResources()
                .getString(R.string.text_submit_feedback));
        ((ImageView) findViewById(R.id.left_title_back_img))
                .setOnClickListener(new MyOnClickListener());

        // Each entry gets its own listener instance; the listener holds no state, so all of them
        // dispatch the same way by view id.
        tv1 = (TextView) findViewById(R.id.setting_btn1);
        tv2 = (TextView) findViewById(R.id.setting_btn2);
        tv3 = (TextView) findViewById(R.id.setting_btn3);
        tv4 = (TextView) findViewById(R.id.setting_btn4);
        tv1.setOnClickListener(new MyOnClickListener());
        tv2.setOnClickListener(new MyOnClickListener());
        tv3.setOnClickListener(new MyOnClickListener());
        tv4.setOnClickListener(new MyOnClickListener());
    }

    /**
     * Builds the about text from the app name, the installed version name and an owner line, plus
     * a contact line when that label resource is non-empty. If the package lookup throws, the
     * version shown falls back to 1.0.
     */
    private void aboutUs() {
        PackageManager manager = context.getPackageManager();

        String appVersion = "1.0";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName; // 版本名
        } catch (Exception e) {

        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        StringBuilder contactusstr = new StringBuilder();
        contactusstr.append(getResources().getText(R.string.text_name) + getString(R.string.app_name) + "\r\n");
        contactusstr.append(getResources().getText(R.string.text_Version) + appVersion + "\r\n");
        // This message and title are replaced by the later setMessage and setTitle calls, so only
        // the final StringBuilder contents are shown.
        builder.setMessage(contactusstr.toString());
        builder.setTitle(getResources().getText(R.string.text_call_me));

        contactusstr.append("所有人：" + getString(R.string.suoyouren) + "\r\n");
        // The contact line is appended only when the lianxifangshi string resource is not empty.
        if (!getString(R.string.lianxifangshi).equals("")) {
            contactusstr.append(getResources().getText(R.string.lianxifangshi)
                    + getString(R.string.lianxifangshicontent) + "\r\n");
        }
        builder.setMessage(contactusstr.toString());
        builder.setTitle(getResources().getText(R.string.text_call_me));
        builder.setIcon(R.drawable.ic_launcher);

        builder.setNegativeButton(getResources().getText(R.string.text_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Routes clicks from the four entries and the back image by view id; any other view falls
     * through to the default branch and is ignored.
     */
    class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.setting_btn1:
                    aboutUs();
                    break;
                case R.id.setting_btn2:
                    startActivity(new Intent(SettingActivity.this, MessageBoardActivity.class));
                    break;
                case R.id.setting_btn3:
                    startActivity(new Intent(SettingActivity.this, NotificationActivity.class));
                    break;
                case R.id.setting_btn4:
                    checkVersion();
                    break;
                case R.id.left_title_back_img:
                    SettingActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    }

    // 检测版本
    private void checkVersion() {
        // Unlike aboutUs, a failed version lookup here aborts the check with a toast, because the
        // version name is a required part of the query.
        PackageManager manager = context.getPackageManager();
        String appVersion;
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName; // 版本名
        } catch (Exception e) {
            Toast.makeText(context, getResources().getText(R.string.text_get_version_info_fail), Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        RequestQueue mQueue = VolleyTool.getInstance(context).getmRequestQueue();
        // The version name is appended as the last query parameter; for example, version name 2.1
        // ends the query with versionnum=2.1.
        String url = "http://server.example/app/getVersion.do?clientid=" + Url.clientID + "&versionnum="
                + appVersion;
        StringRequest stringRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", response);
                        checkVersionResult = response;
                        // obtainMessage ties the message to updateHandler; arg1 starts at 1 and is
                        // lowered to -1 only if parsing fails.
                        Message msg = updateHandler.obtainMessage();
                        msg.arg1 = 1;
                        try {
                            JSONObject object = new JSONObject(response);
                            Log.d("Volley", object.toString(4));
                            // A missing flag throws and ends in the -1 branch, while url is
                            // optional: a body of {"flag":1,"url":null} yields what 1 with a null
                            // obj, which the handler reports as no update information.
                            int flag = object.getInt("flag");
                            String url = object.isNull("url") ? null : object.getString("url");
                            msg.what = flag;
                            msg.obj = url;
                            updateHandler.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg.arg1 = -1;
                            updateHandler.sendMessage(msg);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
                // Built with new Message rather than obtained, but sendMessage still targets
                // updateHandler, and only arg1 -1 is read.
                Message msg = new Message();
                msg.arg1 = -1;
                updateHandler.sendMessage(msg);
            }
        });
        mQueue.add(stringRequest);
    }
}

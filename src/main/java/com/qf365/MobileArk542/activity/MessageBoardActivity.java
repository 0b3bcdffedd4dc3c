/*
 * Collects a feedback message, checks it, and posts it to the feedback endpoint with Volley. The
 * submit button's listener first checks connectivity and a minimum trimmed length of ten
 * characters. It then shows a progress dialog and calls postMsg. postMsg's success listener turns
 * the response body into a Message whose arg1 is 1 or 0 and hands it to handler, which dismisses
 * the dialog and either toasts success and finishes the activity or toasts failure. The error
 * listener dismisses the dialog and toasts directly, so pDialog is shared between the click path
 * and both callbacks and must be shown before postMsg runs.
 */
package com.qf365.MobileArk542.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.qf365.MobileArk542.R;
import com.qf365.MobileArk542.global.Url;
import com.qf365.MobileArk542.http.JsonStringPostRequest;
import com.qf365.MobileArk542.util.Utils;
import com.qf365.MobileArk542.util.VolleyTool;

import java.util.HashMap;
import java.util.Map;

public class MessageBoardActivity extends Activity {
    private Context context = null;
    private Handler handler;
    private Handler handler2;
    private EditText edit_text_user_updata_message;
    private Button button_updata_message;
    private ProgressDialog pDialog;
    private TextView backbtn;
    /**
     * Holds the trimmed text of the latest submit attempt; it starts empty and is overwritten on
     * each click that passes the network check.
     */
    private String user_msg_content = "";
    private Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message_board);
        context = this;
        res = this.getResources();
        ((ImageView) findViewById(R.id.left_title_back_img))
                .setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title_middle)).setText(getResources()
                .getString(R.string.text_submit_feedback));
        ((ImageView) findViewById(R.id.left_title_back_img))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageBoardActivity.this.finish();
                    }
                });
        // Receives the outcome from postMsg's success listener; arg1 == 1 means the server
        // accepted the feedback, and any other value is treated as failure. It dismisses pDialog
        // without a null check, relying on the click listener having shown it before the request
        // was queued.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                pDialog.dismiss();
                if (msg.arg1 == 1) {
                    Toast.makeText(context,
                            getResources().getText(R.string.text_submit_success), Toast.LENGTH_LONG)
                            .show();
                    MessageBoardActivity.this.finish();
                } else {
                    Toast.makeText(context,
                            getResources().getText(R.string.text_submit_fail), Toast.LENGTH_LONG)
                            .show();
                }
            }
        };

        edit_text_user_updata_message = (EditText) this
                .findViewById(R.id.message_updata_message);
        button_updata_message = (Button) this.findViewById(R.id.message_btn);
        button_updata_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection nothing is read or sent and no dialog is shown.
                if (!Utils.isNetworkConnected(context)) {
                    Toast.makeText(MessageBoardActivity.this, getResources().getText(R.string.text_not_net_warn), 2).show();
                } else {
                    user_msg_content = edit_text_user_updata_message.getText().toString();
                    // Trimming before the length check means surrounding spaces do not count
                    // toward the minimum; for example "  short msg  " trims to 9 characters and is
                    // rejected with the too-short toast.
                    user_msg_content = user_msg_content.trim();
                    if (user_msg_content.length() < 10) {
                        Toast.makeText(context, getResources().getText(R.string.text_content_less), Toast.LENGTH_LONG).show();
                    } else {
                        // Indeterminate and not cancelable, so the user cannot close it; only one
                        // of the request callbacks dismisses it.
                        pDialog = ProgressDialog.show(context, "",
                                getResources().getText(R.string.text_subming_feedback), true, false);
                        postMsg(user_msg_content);
                    }
                }
            }
        });
    }

    /**
     * Sends the client id and the feedback text in the request's parameter map; the outcome
     * arrives asynchronously in exactly one of the two listeners below.
     */
    private void postMsg(String content) {
        String URL = "http://server.example/app/addFeedback.do";
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("clientid", Url.clientID);
        mMap.put("content", content);
        RequestQueue mQueue = VolleyTool.getInstance(this).getmRequestQueue();
        JsonStringPostRequest jsonStringPostRequest = new JsonStringPostRequest(
                URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("MB", response);
                Message msg = handler.obtainMessage();
                // Success is recognised only when the body is exactly the JSON string literal
                // "true", including its quotes; a bare true, extra whitespace or any other body
                // yields arg1 0 and the failure toast.
                if (response.equals("\"true\"")) {
                    msg.arg1 = 1;
                    handler.sendMessage(msg);
                } else {
                    msg.arg1 = 0;
                    handler.sendMessage(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors bypass the handler, so the dialog is dismissed here and
                // the activity stays open for another attempt.
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                Toast.makeText(MessageBoardActivity.this, getResources().getText(R.string.text_get_fail), Toast.LENGTH_SHORT).show();
            }
        }, mMap);
        mQueue.add(jsonStringPostRequest);

    }
}

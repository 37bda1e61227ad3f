/*
 * Shows one message's title, time and body from the launch extras, and tells the server in the
 * background that this message was opened. initViews fills the text views straight from the
 * intent. loadDetail then posts the user and message ids, and its callbacks send 4001 or 4002 to
 * handler. The handler only dismisses the loading dialog, and adds a toast on failure. The text on
 * screen is never replaced by the server's reply.
 */
package com.velvator.gezilicai.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.util.LoadingDialog;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.UserUtil;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.MsgResultBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MsgDeatilActivity extends BaseActivity {
    TextView titleView;
    TextView timeView;
    TextView contentView;
    /**
     * Holds the last Message a callback built. It is sent at once and not read again.
     */
    private Message message;
    private LoadingDialog loadingDialog;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4001:
                    // Success only closes the dialog, because the content was already filled in
                    // from the launch extras.
                    loadingDialog.dismiss();
                    break;
                case 4002:
                    loadingDialog.dismiss();
                    // Covers both a transport error and a non-zero response code, and shows the
                    // exception text or the server message.
                    ToastUtil.show("" + msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_deatil);
        // initViews must run first because it creates loadingDialog, which loadDetail shows right
        // away.
        initViews();
        loadDetail();
    }

    private void initViews() {
        loadingDialog=new LoadingDialog(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        contentView = (TextView) findViewById(R.id.tv_content);
        // Each extra is read with the key that start writes it under.
        titleView.setText(getIntent().getStringExtra("title"));
        timeView.setText(getIntent().getStringExtra("time"));
        contentView.setText(getIntent().getStringExtra("detail"));
    }

    private void loadDetail() {
        // The dialog stays up until handler gets 4001 or 4002. Both callbacks below send one of
        // them, so every outcome closes it.
        loadingDialog.show();
        OkHttpUtils.post().url(WebUrls.READ_MESSAGE_URL)
                .addParams("userId", UserUtil.getUserId())
                .addParams("messageId", getIntent().getStringExtra("messageId"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        message = handler.obtainMessage(4002, e.getMessage());
                        message.sendToTarget();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.log(response);
                        MsgResultBean resultBean = new com.google.gson.Gson().fromJson(response, MsgResultBean.class);
                        // The reply is parsed with the same MsgResultBean as the list response,
                        // and code 0 counts as success.
                        if (resultBean.code == 0) {
                            message = handler.obtainMessage(4001, resultBean.userMessage);
                        } else {
                            message = handler.obtainMessage(4002, resultBean.message);
                        }
                        message.sendToTarget();
                    }
                });
    }

    /**
     * "date" is stored under the key "time". These keys must match the ones read in initViews.
     */
    public static void start(Activity activity, String messageId, String title, String date, String detail) {
        activity.startActivity(new Intent(activity, MsgDeatilActivity.class)
                .putExtra("messageId", messageId)
                .putExtra("title", title)
                .putExtra("time", date)
                .putExtra("detail", detail));
    }
}

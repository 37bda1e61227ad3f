/*
 * Shows the current user's recharge records in a list. On create it binds an adapter to an empty
 * list. If the device is online, it then shows a loading dialog and posts the user id to the
 * recharge-record endpoint. The network callback parses the reply with Gson and turns the outcome
 * into a handler message: 4001 carries the record list and 4002 carries an error text. The handler
 * dismisses the dialog in both cases, then either refreshes the adapter or shows a toast. Offline,
 * only a toast appears and the list stays empty.
 */
package com.velvator.gezilicai.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.adapter.RechargeRecordAdapter;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.RechargeRecordResultBean;
import com.velvator.gezilicai.util.LoadingDialog;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.NetworkUtils;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.UserUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RechargeRecordActivity extends BaseActivity {

    ListView listView;
    RechargeRecordAdapter adapter;
    /**
     * Starts empty so the adapter has a list before the reply arrives; the handler later replaces
     * it with the server's list.
     */
    List<RechargeRecordResultBean.RechargeListBean> rechargeList = new ArrayList<>();
    private LoadingDialog loadingDialog;
    /**
     * Shared by both callbacks; each request builds one message from the handler and sends it.
     */
    private Message message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        initViews();
        loadData();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        listView = (ListView) findViewById(R.id.list_record);
        adapter = new RechargeRecordAdapter(this, rechargeList);
        listView.setAdapter(adapter);
    }

    private void loadData() {
        // The connectivity check comes before the dialog is shown, so an offline user sees no
        // spinner that would never be dismissed.
        if (NetworkUtils.isConnected(this)) {
            loadingDialog.show();
            OkHttpUtils.post()
                    .url(WebUrls.RECHARGE_RECORD_URL)
                    .addParams("userId", UserUtil.getUserId())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception exception) {
                            message = handler.obtainMessage(4002, exception.getMessage());
                            message.sendToTarget();
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtil.log(response);
                            RechargeRecordResultBean result = new Gson().fromJson(response, RechargeRecordResultBean.class);

                            // Code 0 means success and the record list is passed on; any other
                            // code passes the server's message text to the error case instead.
                            if (result.code == 0) {
                                message = handler.obtainMessage(4001, result.rechargeList);
                            } else {
                                message = handler.obtainMessage(4002, result.message);
                            }
                            message.sendToTarget();
                        }
                    });
        } else {
            ToastUtil.show("未连接网络");
        }
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it is tied to
     * the main looper; view and adapter updates happen in handleMessage on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4001://查询成功
                    loadingDialog.dismiss();
                    // Both the field and the adapter receive the new list, and
                    // notifyDataSetChanged then makes the ListView redraw from it.
                    rechargeList = (List<RechargeRecordResultBean.RechargeListBean>) msg.obj;
                    adapter.setRecords(rechargeList);
                    adapter.notifyDataSetChanged();
                    break;
                case 4002:
                    loadingDialog.dismiss();
                    ToastUtil.show(String.valueOf(msg.obj));
                    break;
            }
        }
    };

    /**
     * Static helper so callers open this screen without building the intent themselves.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RechargeRecordActivity.class));
    }
}

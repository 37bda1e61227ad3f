/*
 * Shows the current user's withdrawal records in a list. On create it binds an adapter to an empty
 * list, shows a loading dialog and posts the user id to the withdrawal-record endpoint. The
 * callback parses the JSON with Gson and sends the handler message 4001 with the record list or
 * 4002 with an error text. The handler dismisses the dialog in both cases, then refreshes the
 * adapter or shows a toast.
 */
package com.velvator.gezilicai.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.adapter.WithdrawRecordAdapter;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.WithdrawRecordResultBean;
import com.velvator.gezilicai.util.LoadingDialog;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.UserUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class WithdrawRecordActivity extends BaseActivity {

    ListView listView;
    WithdrawRecordAdapter adapter;
    /**
     * Starts empty so the adapter has a list before the first reply; the handler later swaps in
     * the server's list.
     */
    List<WithdrawRecordResultBean.WithdrawalsListBean> recordList = new ArrayList<>();

    private LoadingDialog loadingDialog;
    private Message message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);
        initViews();
        loadData();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        listView = (ListView) findViewById(R.id.list_record);
        adapter = new WithdrawRecordAdapter(this, recordList);
        listView.setAdapter(adapter);
    }


    /**
     * There is no connectivity check here: the request always starts, and a network failure
     * arrives as 4002 with the exception text.
     */
    private void loadData() {
        loadingDialog.show();
        OkHttpUtils.post()
                .url(WebUrls.WITHDRAWALS_RECORD_URL)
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
                        WithdrawRecordResultBean result = new Gson().fromJson(response, WithdrawRecordResultBean.class);

                        // Code 0 passes the withdrawals list on, and any other code passes the
                        // server's message to the error case.
                        if (result.code == 0) {
                            message = handler.obtainMessage(4001, result.withdrawalsList);
                        } else {
                            message = handler.obtainMessage(4002, result.message);
                        }
                        message.sendToTarget();
                    }
                });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4001://查询成功
                    loadingDialog.dismiss();
                    // The received list replaces the field and is given to the adapter, and
                    // notifyDataSetChanged makes the ListView redraw from it.
                    recordList = (List<WithdrawRecordResultBean.WithdrawalsListBean>) msg.obj;
                    adapter.setRecords(recordList);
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
     * Static helper used, for example, by the withdrawal screen's record button.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, WithdrawRecordActivity.class));
    }
}

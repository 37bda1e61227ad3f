/*
 * Shows the repayment schedule of one tender. The caller passes the tender id through start as the
 * "id" extra, and loadData posts it as tenderId to the tender-details endpoint while a loading
 * dialog is shown. The Gson-parsed reply becomes handler message 4001, which carries the whole
 * TenderBean, or 4002, which carries an error text. On 4001 the handler builds a new repayment
 * adapter from the bean's list and attaches it to the ListView. When the device is offline, only a
 * toast appears.
 */
package com.velvator.gezilicai.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.adapter.TenderRepaymentAdapter;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.TenderBean;
import com.velvator.gezilicai.util.LoadingDialog;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.NetworkUtils;
import com.velvator.gezilicai.util.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TenderDetailsActivity extends BaseActivity {

    private ListView listView;
    private TenderRepaymentAdapter adapter;
    private LoadingDialog loadingDialog;
    private Message message;
    /**
     * Holds the list of the last successful reply; nothing is shown from it until the handler
     * builds the adapter.
     */
    private List<TenderBean.RepaymentListEntity> repaymentList = new ArrayList<TenderBean.RepaymentListEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tender_details);
        initViews();
        loadData();
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        // No adapter is set here, so the list stays without one until the first successful reply.
        listView = (ListView) findViewById(R.id.list_record);
    }

    private void loadData() {
        if (NetworkUtils.isConnected(this)) {
            loadingDialog.show();
            OkHttpUtils.post().url(WebUrls.TENDER_DETAILS_URL)
                    .addParams("tenderId", getIntent().getStringExtra("id"))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception exception) {
                    message = handler.obtainMessage(4002, exception.getMessage());
                    message.sendToTarget();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log(response);
                    TenderBean result = new Gson().fromJson(response, TenderBean.class);
                    // A non-zero code sends the server's message to the error case; code 0 hands
                    // the full bean to the success case.
                    if (result.getCode() == 0) {
                        message = handler.obtainMessage(4001, result);
                    } else {
                        message = handler.obtainMessage(4002, result.getMessage());
                    }
                    message.sendToTarget();
                }
            });
        } else {
            ToastUtil.show("未连接网络");
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4001://查询成功
                    loadingDialog.dismiss();
                    TenderBean bean = (TenderBean) msg.obj;
                    repaymentList = bean.getRepaymentList();
                    // A fresh adapter is created and attached on each success instead of updating
                    // an existing one.
                    adapter = new TenderRepaymentAdapter(TenderDetailsActivity.this, repaymentList);
                    listView.setAdapter(adapter);
                    break;
                case 4002:
                    loadingDialog.dismiss();
                    ToastUtil.show(String.valueOf(msg.obj));
                    break;
            }
        }
    };

    /**
     * Puts the tender id under the "id" key that loadData reads back.
     */
    public static void start(Activity activity, String id) {
        activity.startActivity(new Intent(activity, TenderDetailsActivity.class)
                .putExtra("id", id));
    }
}

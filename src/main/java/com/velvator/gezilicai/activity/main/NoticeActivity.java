/*
 * Fetches the notice list from the server and shows it in a pull-to-refresh list. Each fetch shows
 * a loading dialog. The HTTP callbacks only post messages, and the main-thread handler swaps in
 * the new list or shows an error, then closes both the dialog and the pull indicator. A pull waits
 * one second before fetching again.
 */
package com.velvator.gezilicai.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.adapter.NoticeListAdapter;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.NoticeResultBean;
import com.velvator.gezilicai.util.LoadingDialog;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Lists notices with pull-to-refresh. The adapter gets the handler, and a 1234 message carrying a
 * notice id opens that notice's detail page.
 */
public class NoticeActivity extends BaseActivity {

    PullToRefreshListView listView;
    NoticeListAdapter adapter;
    private LoadingDialog loadingDialog;
    private Message message;
    /**
     * The empty list first handed to the adapter. Each successful load replaces it with the
     * server's list instead of adding to it.
     */
    List<NoticeResultBean.WebNoticeListBean> notices = new ArrayList<NoticeResultBean.WebNoticeListBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        // initView must run first because it creates loadingDialog and the adapter, which
        // loadNotices and handler both use.
        initView();
        loadNotices();
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        listView = (PullToRefreshListView) findViewById(R.id.list_notice);
        adapter = new NoticeListAdapter(this, notices, handler);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The reload starts one second after the pull. The pull indicator stays until case
                // 4001 or 4002 calls onRefreshComplete.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNotices();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Field initializers run during construction, before onCreate, so handler already exists
     * when the adapter receives it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1234:
                    // Concatenating with "" turns whatever id object the adapter sent into a
                    // string.
                    NoticeDetailActivity.startWithNoticeId(NoticeActivity.this, msg.obj + "");
                    break;
                case 4001:

                    // Closes the dialog that loadNotices showed, on both the first load and later
                    // refreshes.
                    loadingDialog.dismiss();
                    // The field is replaced with the list from the reply, and that same list is
                    // given to the adapter.
                    notices = (List<NoticeResultBean.WebNoticeListBean>) msg.obj;
                    adapter.setNotices(notices);
                    adapter.notifyDataSetChanged();
                    // Ends the pull indicator on both the first load and later refreshes.
                    listView.onRefreshComplete();
                    break;
                case 4002:
                    loadingDialog.dismiss();
                    // String.valueOf turns a null message into the text "null" instead of failing.
                    ToastUtil.show(String.valueOf(msg.obj));
                    listView.onRefreshComplete();
                    break;
            }
        }
    };

    private void loadNotices() {
        // Shown on every call, including refreshes. onError and every branch of onResponse post
        // 4001 or 4002, and both of those cases dismiss it.
        loadingDialog.show();
        OkHttpUtils.get().url(WebUrls.WEB_NOTICE_URL)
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
                        NoticeResultBean bean = null;
                        // Only JsonSyntaxException is caught and logged. The bean then stays null
                        // and takes the fixed-text branch below.
                        try {
                            bean = new Gson().fromJson(response, NoticeResultBean.class);
                        } catch (JsonSyntaxException e) {
                            LogUtil.log(e.getMessage());
                        }
                        // On code 0 only the notice list is passed on. Otherwise the server
                        // message, or for a body that is no reply at all a fixed text, goes to
                        // case 4002.
                        if (bean == null) {
                            message = handler.obtainMessage(4002, "请稍后重试");
                        } else if (bean.code == 0) {
                            message = handler.obtainMessage(4001, bean.webNoticeList);
                        } else {
                            message = handler.obtainMessage(4002, bean.message);
                        }
                        message.sendToTarget();
                    }
                });
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, NoticeActivity.class));
    }
}

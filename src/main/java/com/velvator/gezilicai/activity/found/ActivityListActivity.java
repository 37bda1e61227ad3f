/*
 * Lists activities fetched from a URL given by the caller and opens a detail page for one of them.
 * The title and the endpoint come from intent extras; onCreate builds the list with an empty
 * adapter, then posts to the endpoint. The callback parses the response and turns it into handler
 * messages. The handler, which the adapter also receives, swaps the new list into the adapter,
 * shows errors, or opens ActivityDetailActivity.
 */
package com.velvator.gezilicai.activity.found;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.adapter.ActivityListAdapter;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.bean.ActivityBean;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 活动一览列表页
 */
public class ActivityListActivity extends BaseActivity {

    TextView titleView;
    ListView listView;
    ActivityListAdapter adapter;
    /**
     * Starts empty so the adapter has a list to show until the request returns; the handler later
     * replaces this reference with the parsed list.
     */
    List<ActivityBean.ActivityListBean> activities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activitylist);
        initView();
        requestActivities();
    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("title"));
        listView = (ListView) findViewById(R.id.list_activity);
        // The handler is shared with the adapter; message 1234, which nothing in this class sends,
        // is how a detail page gets opened.
        adapter = new ActivityListAdapter(this, activities, handler);
        listView.setAdapter(adapter);
    }

    /**
     * 请求数据
     */
    private void requestActivities() {
        OkHttpUtils.post().url(getIntent().getStringExtra("url"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                message = handler.obtainMessage(4002, e.getMessage());
                message.sendToTarget();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.log(response);
                ActivityBean bean;
                // Malformed JSON and an empty response both leave bean null, since Gson returns
                // null for empty input, and both lead to the generic retry prompt.
                try {
                    bean = new Gson().fromJson(response, ActivityBean.class);
                } catch (JsonSyntaxException e) {
                    bean = null;
                }
                if (bean == null) {
                    message = handler.obtainMessage(4002, "请稍后重试");
                } else if (bean.code == 0) {
                    message = handler.obtainMessage(4001, bean.activityList);
                } else {
                    message = handler.obtainMessage(4002, bean.message);
                }
                message.sendToTarget();
            }
        });
    }

    private Message message;


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4001:
                    activities = (List<ActivityBean.ActivityListBean>) msg.obj;
                    // The adapter gets the new list before notifyDataSetChanged, so the refresh
                    // draws the fetched items rather than the empty starting list.
                    adapter.setActivities(activities);
                    adapter.notifyDataSetChanged();
                    break;

                case 4002:
                    ToastUtil.show(String.valueOf(msg.obj));
                    break;

                case 1234:
                    // msg.obj is turned into text and used as the detail page's URL.
                    ActivityDetailActivity.start(ActivityListActivity.this, msg.obj + "");
                    break;

                default:
                    break;
            }
        }
    };

    public static void start(Activity activity, String url, String title) {
        activity.startActivity(new Intent(activity, ActivityListActivity.class)
                .putExtra("url", url)
                .putExtra("title", title)
        );
    }
}

/*
 * Loads the signed-in user's messages into a pull-to-refresh list, and offers a button that marks
 * all of them read. Each network request posts its result to handler as a Message, and its what
 * code picks the action: 4001 is a new list, 4002 a failed load or request, 4003 a successful
 * mark-read and 4004 a refused mark-read. The code 1234 is an item tap. Messages reload on every
 * onResume, one second after each pull, and again after a successful mark-read. The callbacks
 * share the message field, and handler replaces the messages list.
 */
package com.velvator.gezilicai.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.adapter.MessageListAdapter;
import com.velvator.gezilicai.util.LoadingDialog;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.NetworkUtils;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.UserUtil;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.BaseResultBean;
import com.velvator.gezilicai.bean.MsgResultBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Message list screen. The network callbacks never touch views directly. They only send a Message
 * to handler, so every list, toast and dialog change happens in handleMessage.
 */
public class MsgActivity extends BaseActivity {
    TextView messageButton;
    PullToRefreshListView listView;
    MessageListAdapter adapter;
    List<MsgResultBean.UserMessageBean> messages = new ArrayList<>();
    /**
     * Holds only the last Message a callback built. It is sent at once, so nothing reads it later.
     */
    private Message message;
    /**
     * Created in initViews and shown by loadMessages. Cases 4001 and 4002 dismiss it, while the
     * mark-read cases do not touch it directly.
     */
    private LoadingDialog loadingDialog;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4001:
                    // The field is reassigned, not refilled. The list given to the adapter in
                    // initViews is no longer this field, which is why setMessages runs before
                    // notifyDataSetChanged.
                    messages = (List<MsgResultBean.UserMessageBean>) msg.obj;
                    adapter.setMessages(messages);
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    if (messages.size() == 0) {
                        // An empty result still replaces the old list, so the screen is cleared
                        // and this toast explains the blank list.
                        ToastUtil.show("暂无数据");
                    }
                    loadingDialog.dismiss();
                    break;
                case 4002:
                    // Both a transport error and a non-zero code from either request end up here.
                    // The "" + prefix turns a null text into the word null instead of failing.
                    ToastUtil.show("" + msg.obj);
                    listView.onRefreshComplete();
                    loadingDialog.dismiss();
                    break;
                case 4003:
                    // A successful mark-read fetches the list again, which shows the loading
                    // dialog, and then shows the server's message.
                    loadMessages();
                    ToastUtil.show("" + msg.obj);
                    break;
                case 4004:
                    // A refused mark-read only shows the server's text. The list and the dialog
                    // stay as they are.
                    ToastUtil.show("" + msg.obj);
                    break;
                case 1234:
                    // 列表条目点击，打开消息详情
                    MsgResultBean.UserMessageBean bean = (MsgResultBean.UserMessageBean) msg.obj;
                    // Nothing in this class sends 1234. It can only come from a holder of handler,
                    // and the adapter is given handler in initViews.
                    MsgDeatilActivity.start(MsgActivity.this, bean.messageId, bean.title, bean.date, bean.detail);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);
        initViews();
    }

    private void initViews() {
        // loadingDialog must exist before onResume calls loadMessages. onCreate always runs before
        // onResume, so building it here is enough.
        loadingDialog=new LoadingDialog(this);
        messageButton = (TextView) findViewById(R.id.btn_msg);
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markAllRead();
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.list_message);
        // The adapter receives handler as well as the list, so taps on items can come back as
        // messages to this activity.
        adapter = new MessageListAdapter(this, messages, handler);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Posted on handler, so the reload runs one second after the pull, on the same
                // thread as handleMessage.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMessages();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Called from onResume, the pull listener and case 4003. When offline, a toast appears and a
     * pull ends there, the dialog is not shown and nothing reaches handler.
     */
    private void loadMessages() {
        if (NetworkUtils.isConnected(this)) {
            loadingDialog.show();
            OkHttpUtils.post().url(WebUrls.USER_MESSAGE_URL)
                    .addParams("userId", UserUtil.getUserId())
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
                            // A code of 0 sends the whole userMessage list as 4001. Any other code
                            // sends the server message as 4002.
                            if (resultBean.code == 0) {
                                message = handler.obtainMessage(4001, resultBean.userMessage);
                            } else {
                                message = handler.obtainMessage(4002, resultBean.message);
                            }
                            message.sendToTarget();
                        }
                    });
        } else {
            ToastUtil.show("未连接网络");
            // Ends a pull's spinner even though no request is made, because no 4001 or 4002 will
            // arrive to do it.
            listView.onRefreshComplete();
        }
    }

    private void markAllRead() {
        // Marks the messages read with one request keyed on the user id. No connectivity check or
        // loading dialog is used. The result reaches handler as 4003 on code 0, 4004 on any other
        // code, or 4002 on a transport error.
        OkHttpUtils.post().url(WebUrls.MESSAGE_URL)
                .addParams("userId", UserUtil.getUserId())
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
                        BaseResultBean baseResultBean = new com.google.gson.Gson().fromJson(response, BaseResultBean.class);
                        if (baseResultBean.code == 0) {
                            message = handler.obtainMessage(4003, baseResultBean.message);
                        } else {
                            message = handler.obtainMessage(4004, baseResultBean.message);
                        }
                        message.sendToTarget();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return to the screen, so the list is fetched again
        // after a message detail closes.
        loadMessages();
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MsgActivity.class));

    }
}

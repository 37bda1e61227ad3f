/*
 * Lists the user's super partners and offers an invite button. onCreate builds the list on an
 * empty adapter and then loads the data once. The response is sent to the handler, which either
 * swaps in the adapter's list (4001) or shows a toast (4002). The invite button sends a logged-in
 * user to the commission page and anyone else to login, closing this page in both cases.
 */
package com.velvator.gezilicai.activity.found;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.adapter.PartnerAdapter;
import com.velvator.gezilicai.activity.base.LoginActivity;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.UserUtil;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.SuperhehuoResultBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PartnerActivity extends BaseActivity {

    // 我的超级合伙人列表
    ListView partnerList;
    // 我的超级合伙人列表适配器
    PartnerAdapter adapter;
    // 邀请好友按钮
    Button invitationButton;

    // 超级合伙人列表数据集合
    List<SuperhehuoResultBean.ListBean> partners = new ArrayList<>();

    /**
     * 功能说明：设置根布局。加载数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner);
        initView();

        // Loaded only here, not in onResume, so coming back to this page does not refresh the
        // list.
        loadPartners();
    }


    /**
     * 功能说明：设置内部控件
     */
    private void initView() {
        partnerList = (ListView) findViewById(R.id.list_partner);
        adapter = new PartnerAdapter(PartnerActivity.this, partners);
        partnerList.setAdapter(adapter);

        invitationButton = (Button) findViewById(R.id.btn_invitation);
        invitationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 如果用户登录了，则进入佣金页面。否则需要进入登录页面
                if (UserUtil.getLoginState() == 1) {
                    // finish() after starting the next page takes this page off the back stack, so
                    // pressing back there does not return here.
                    CommissionActivity.start(PartnerActivity.this);
                    finish();
                } else {
                    LoginActivity.start(PartnerActivity.this);
                    finish();
                }
            }
        });

    }


    /**
     * 功能说明：处理超级合伙人列表的请求结果
     */
    private Message pendingMessage;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 4001:
                    // 获取数据并显示
                    partners = (List<SuperhehuoResultBean.ListBean>) msg.obj;
                    adapter.setPartners(partners);
                    adapter.notifyDataSetChanged();
                    break;
                case 4002:
                    // The toast text is the server message or the network error text set by
                    // loadPartners.
                    ToastUtil.show(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };
    private void loadPartners() {
        OkHttpUtils.post().url(WebUrls.SUPER_PARTNER_URL).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {
                pendingMessage = handler.obtainMessage(4002, e.getMessage());
                pendingMessage.sendToTarget();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.log(response);
                com.google.gson.Gson gson = new com.google.gson.Gson();
                SuperhehuoResultBean resultBean = gson.fromJson(response, SuperhehuoResultBean.class);
                // This endpoint reports success with code 0, while the lottery endpoints in
                // LuckActivity use 1.
                if (resultBean.code == 0) {
                    pendingMessage = handler.obtainMessage(4001, resultBean.list);
                } else {
                    pendingMessage = handler.obtainMessage(4002, resultBean.message);
                }
                pendingMessage.sendToTarget();
            }
        });
    }


    /**
     * 功能说明：启动该Activity
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PartnerActivity.class));
    }
}

/*
 * Shows the discovery page: a daily sign-in panel above a set of tiles that open other screens.
 * Views are looked up once the host activity exists. Each onResume either labels the sign button
 * as a login prompt or fetches the sign status. Both network requests parse the reply with Gson
 * and post a Message (4001–4004) to the handler, which updates the views or shows a toast. A
 * successful sign-in (4003) starts another status fetch, so the button, points and progress always
 * come from the server. UserUtil.getLoginState() returning 1 is treated as logged in, and any
 * other value as logged out.
 */
package com.velvator.gezilicai.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.base.LoginActivity;
import com.velvator.gezilicai.activity.found.ActivityListActivity;
import com.velvator.gezilicai.activity.found.CalculatorActivity;
import com.velvator.gezilicai.activity.found.CommissionActivity;
import com.velvator.gezilicai.activity.found.PartnerActivity;
import com.velvator.gezilicai.activity.found.RankActivity;
import com.velvator.gezilicai.activity.found.RecommendActivity;
import com.velvator.gezilicai.activity.found.VipActivity;
import com.velvator.gezilicai.util.NetworkUtils;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.UserUtil;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.DoSignResultBean;
import com.velvator.gezilicai.bean.ShowSignResultBean;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 发现页面
 * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} 加载页面布局
 */

public class FoundFragment extends Fragment implements View.OnClickListener {


    /**
     * Sign button. Its click listener is installed in onResume, not initViews. Its text and
     * background follow the ifdo value of each status reply.
     */
    Button signButton;
    /**
     * Weekly streak bar, filled from ifdoday when message 4001 arrives.
     */
    ProgressBar signProgress;
    /**
     * Shows signValidValue from the status reply with a "积分" suffix.
     */
    TextView integralText;

    /**
     * Entry tiles. All share this fragment as their click listener and are told apart by view id
     * in onClick.
     */
    LinearLayout rankButton;
    LinearLayout calculatorButton;

    LinearLayout vipButton;
    LinearLayout activityButton;
    LinearLayout allianceButton;

    LinearLayout superPartnerButton;
    LinearLayout partnerButton;
    LinearLayout recommendButton;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_found, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lookups happen here because getView() only returns the layout after onCreateView has
        // run, and onActivityCreated comes after it.
        initViews();
    }

    /**
     * 初始化视图控件
     */
    private void initViews() {
        integralText = (TextView) getView().findViewById(R.id.tv_integral);
        signProgress = (ProgressBar) getView().findViewById(R.id.progress);
        signButton = (Button) getView().findViewById(R.id.btn_sign);

        rankButton = (LinearLayout) getView().findViewById(R.id.btn_rank);
        calculatorButton = (LinearLayout) getView().findViewById(R.id.btn_calculator);
        activityButton = (LinearLayout) getView().findViewById(R.id.btn_activity);
        allianceButton = (LinearLayout) getView().findViewById(R.id.btn_alliance);
        partnerButton = (LinearLayout) getView().findViewById(R.id.btn_partner);
        vipButton = (LinearLayout) getView().findViewById(R.id.btn_vip);
        superPartnerButton = (LinearLayout) getView().findViewById(R.id.btn_superPartner);
        recommendButton = (LinearLayout) getView().findViewById(R.id.btn_recommend);

        // signButton is left out on purpose, since onResume gives it a separate listener that
        // checks the login state.
        rankButton.setOnClickListener(this);
        calculatorButton.setOnClickListener(this);
        activityButton.setOnClickListener(this);
        allianceButton.setOnClickListener(this);
        partnerButton.setOnClickListener(this);
        vipButton.setOnClickListener(this);
        superPartnerButton.setOnClickListener(this);
        recommendButton.setOnClickListener(this);

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // An id not listed below falls through, and the click does nothing.
        switch (view.getId()) {
            case R.id.btn_calculator:
                CalculatorActivity.start(getActivity());
                break;
            case R.id.btn_rank:
                // Ranking and commission screens need a logged-in user. Any state other than 1
                // opens LoginActivity instead.
                if (UserUtil.getLoginState() == 1) {
                    RankActivity.start(getActivity(), UserUtil.getUserId());
                } else {
                    LoginActivity.start(getActivity());
                }
                break;

            case R.id.btn_partner:
                if (UserUtil.getLoginState() == 1) {
                    CommissionActivity.start(getActivity());
                } else {
                    LoginActivity.start(getActivity());
                }
                break;
            case R.id.btn_activity:
                // Both activity tiles open the same list screen; only the URL and the title passed
                // differ.
                ActivityListActivity.start(getActivity(),WebUrls.MORE_ACTIVITY_URL,"活动中心");
                break;
            case R.id.btn_alliance:
                ActivityListActivity.start(getActivity(),WebUrls.ESCROW_URL,"活动联盟");
                break;
            case R.id.btn_vip:
                VipActivity.start(getActivity());
                break;
            case R.id.btn_superPartner:
                PartnerActivity.start(getActivity());
                break;
            case R.id.btn_recommend:
                RecommendActivity.start(getActivity());
                break;
        }
    }

    /**
     * 消息处理
     */
    private Message pendingMessage;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the fragment, and handleMessage runs there. Network callbacks post here instead of touching
     * views directly. All replies share the pendingMessage field, which is only a holder between
     * obtainMessage and sendToTarget.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 4001 is a status reply, 4002 a status error text, 4003 a sign-in reply, and 4004 a
            // sign-in error text.
            switch (msg.what) {
                case 4001: {
                    ShowSignResultBean bean = (ShowSignResultBean) msg.obj;
                    // ifdo 0 shows "签到" with the first colour and 1 shows "已签到" with the second.
                    // Any other value leaves the button as it was.
                    if (bean.ifdo == 0) {
                        signButton.setText("签到");
                        signButton.setBackgroundColor(getResources().getColor(R.color.sign_color_1));
                    } else if (bean.ifdo == 1) {
                        signButton.setText("已签到");
                        signButton.setBackgroundColor(getResources().getColor(R.color.sign_color_2));
                    }
                    integralText.setText(bean.signValidValue + 
                            "积分");
                    // Scales the day count over a seven-day span with integer division. For
                    // example, 3 days gives 300 / 7 = 42, and 7 days gives 100.
                    signProgress.setProgress(bean.ifdoday * 100 / 7);
                }
                break;
                case 4002:
                    ToastUtil.show(String.valueOf(msg.obj));
                    break;
                case 4003: {
                    DoSignResultBean bean = (DoSignResultBean) msg.obj;
                    // Re-fetches the status instead of editing the views locally, so the points
                    // and streak shown are the server's. The toast shows the sign-in reply's
                    // message.
                    requestSignStatus();
                    ToastUtil.show(bean.message);
                }
                break;
                case 4004:
                    ToastUtil.show(String.valueOf(msg.obj));
                    break;
            }
        }
    };

    /**
     * 请求用户签到状态
     */
    private void requestSignStatus() {
        // With no connection nothing is sent and no message is posted, so the panel keeps its
        // previous state.
        if (NetworkUtils.isConnected(getActivity())) {
            OkHttpUtils.post()
                    .url(WebUrls.SHOW_SIGN_URL)
                    .addParams("userId", UserUtil.getUserId())
                    .build()
                    .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                        @Override
                        public void onError(Call request, Exception e) {
                            // Transport failures are only toasted, through 4002.
                            pendingMessage = handler.obtainMessage(4002, e.getMessage());
                            pendingMessage.sendToTarget();
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtil.log(response);
                            ShowSignResultBean bean;
                            // A body that is not valid JSON becomes null instead of throwing, and
                            // the user sees a generic retry toast.
                            try {
                                bean =
                                        new com.google.gson.Gson().fromJson(response, ShowSignResultBean.class);
                            } catch (com.google.gson.JsonSyntaxException e) {
                                bean = null;
                            }
                            if (bean == null) {
                                pendingMessage = handler.obtainMessage(4002, "请稍后重试");
                            } else if (bean.code == 0) {
                                pendingMessage = handler.obtainMessage(4001, bean);
                            } else {
                                pendingMessage = handler.obtainMessage(4002, bean.message);
                            }
                            pendingMessage.sendToTarget();
                        }
                    });
        }

    }

    /**
     * 进行签到
     */
    private void requestDoSign() {
        // There is no connectivity check here. A failed call arrives in onError and is toasted
        // through 4002.
        OkHttpUtils.post()
                .url(WebUrls.DO_SIGN_URL)
                .addParams("userId", UserUtil.getUserId())
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {
                    @Override
                    public void onError(Call request, Exception e) {
                        pendingMessage = handler.obtainMessage(4002, e.getMessage());
                        pendingMessage.sendToTarget();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.log(response);
                        DoSignResultBean bean;
                        try {
                            bean =
                                    new com.google.gson.Gson().fromJson(response, DoSignResultBean.class);
                        } catch (com.google.gson.JsonSyntaxException e) {
                            bean = null;
                        }
                        if (bean == null) {
                            // Parse failures and non-zero codes go to 4004. Like 4002, it only
                            // shows a toast and does not refresh the status.
                            pendingMessage = handler.obtainMessage(4004, "请稍后重试");
                        } else if (bean.code == 0) {
                            pendingMessage = handler.obtainMessage(4003, bean);
                        } else {
                            pendingMessage = handler.obtainMessage(4004, bean.message);
                        }
                        pendingMessage.sendToTarget();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from LoginActivity updates the panel without
        // recreating the fragment.
        if (UserUtil.getLoginState() != 1) {
            signButton.setText("请登录");
        } else {
            requestSignStatus();
        }
        // The login state is checked at click time, not at resume time, so a login or logout since
        // then is respected.
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserUtil.getLoginState() != 1) {
                    LoginActivity.start(getActivity());
                } else {
                    requestDoSign();
                }
            }
        });
    }
}

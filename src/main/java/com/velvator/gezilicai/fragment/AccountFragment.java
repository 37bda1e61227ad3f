/*
 * Shows the logged-in user's account screen: a drawer menu plus a set of rows, each of which opens
 * another activity, and two server calls whose results come back through one Handler. onResume
 * starts loadAccount while the user is logged in. Its callback parses the reply with Gson and
 * posts message 4001 or 4002, and the handler then stores the account and picks the head image.
 * The logout entry first asks for confirmation; logout() then posts 4003 or 4004, and 4003 wipes
 * stored preferences and switches the main tab host to tab 0. Rows that need account data do
 * nothing until a 4001 message has set accountResult.
 */
package com.velvator.gezilicai.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.account.BindCardActivity;
import com.velvator.gezilicai.activity.account.CapitalRecordActivity;
import com.velvator.gezilicai.activity.account.HaveBankActivity;
import com.velvator.gezilicai.activity.account.MsgActivity;
import com.velvator.gezilicai.activity.account.MyEarninngActivity;
import com.velvator.gezilicai.activity.account.RechargeActivity;
import com.velvator.gezilicai.activity.account.WithdrawActivity;
import com.velvator.gezilicai.activity.main.MainActivity;
import com.velvator.gezilicai.activity.menu.CouponActivity;
import com.velvator.gezilicai.activity.menu.PersonalActivity;
import com.velvator.gezilicai.activity.menu.ProblemActivity;
import com.velvator.gezilicai.activity.menu.RealNameActivity;
import com.velvator.gezilicai.activity.menu.SettingActivity;
import com.velvator.gezilicai.util.DialogHelper;
import com.velvator.gezilicai.util.NetworkUtils;
import com.velvator.gezilicai.util.IdCardUtils;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.PrefsHelper;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.UserUtil;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.AccountResultBean;
import com.velvator.gezilicai.bean.BaseResultBean;
import com.velvator.gezilicai.bean.MsgResultBean;
import com.velvator.gezilicai.bean.UserBean;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Serves as the single click listener for the three drawer-header entries and the eight rows on
 * the page, so onClick is where each id is routed.
 */
public class AccountFragment extends Fragment implements View.OnClickListener {
    private ImageView headImage;
    DrawerLayout drawerLayout;
    RelativeLayout rechargeLayout,cashLayout,bindLayout,recordLayout,
            collectLayout,settingLayout,problemLayout,personalLayout;
    ImageView btnMenu,btnMsg,icMsg;
    NavigationView navigationView;
    TextView titleText,phoneText,personalText,couponText,logoutText,userPhoneText;
    /**
     * Set only by message 4001 in the handler, so it stays null until the first account load
     * succeeds; the recharge and bind-card rows check for that.
     */
    private AccountResultBean accountResult;
    /**
     * onResume() reloads the account only while this is false.
     */
    private boolean loaded=false;
    /**
     * Reused by both request callbacks to hold the message they are about to send to handler.
     */
    private Message message;
    List<MsgResultBean.UserMessageBean> messages=new ArrayList<>();

    @Override
    public
    @Nullable
    View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }
    /**
     * Called from onActivityCreated(), so every view looked up here has to exist by then.
     */
    private void initViews(){
        // getView() is available here because onCreateView has already returned the inflated
        // layout.
        headImage= (ImageView) getView().findViewById(R.id.iv_head);
        drawerLayout= (DrawerLayout) getView().findViewById(R.id.drawerLayout);
        personalLayout= (RelativeLayout) getView().findViewById(R.id.relative);
        btnMenu= (ImageView) getView().findViewById(R.id.btn_menu);
        btnMsg= (ImageView) getView().findViewById(R.id.btn_msg);
        icMsg= (ImageView) getView().findViewById(R.id.ic_msg);
        userPhoneText= (TextView) getView().findViewById(R.id.tv_user_phone);
        // The menu button only opens the drawer from the start edge; onClick closes it again for
        // every routed tap.
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        btnMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgActivity.start(getActivity());
            }
        });

        navigationView= (NavigationView) getView().findViewById(R.id.navigationView);
        // The phone, personal, coupon and logout views come from header 0 of the navigation
        // view, not from the fragment layout.
        phoneText= (TextView) navigationView.getHeaderView(0).findViewById(R.id.tv_phone);
        personalText= (TextView) navigationView.getHeaderView(0).findViewById(R.id.btn_personal);
        couponText= (TextView) navigationView.getHeaderView(0).findViewById(R.id.btn_coupon);
        logoutText= (TextView) navigationView.getHeaderView(0).findViewById(R.id.btn_logout);
        personalText.setOnClickListener(this);
        couponText.setOnClickListener(this);
        logoutText.setOnClickListener(this);

        rechargeLayout= (RelativeLayout) getView().findViewById(R.id.btn_recharge);
        cashLayout= (RelativeLayout) getView().findViewById(R.id.btn_cash);
        bindLayout= (RelativeLayout) getView().findViewById(R.id.btn_bind);
        recordLayout= (RelativeLayout) getView().findViewById(R.id.btn_record);
        collectLayout= (RelativeLayout) getView().findViewById(R.id.btn_mycollect);
        settingLayout= (RelativeLayout) getView().findViewById(R.id.btn_setting);
        problemLayout= (RelativeLayout) getView().findViewById(R.id.btn_problem);

        rechargeLayout.setOnClickListener(this);
        cashLayout.setOnClickListener(this);
        bindLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        problemLayout.setOnClickListener(this);
        // personalLayout (id relative) opens the same PersonalActivity as the header's personal
        // entry.
        personalLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Closing the drawer first means every tap, including those from the drawer header, leaves
        // the drawer shut before the next screen or dialog appears.
        drawerLayout.closeDrawer(GravityCompat.START);
        switch (v.getId()){
            case R.id.btn_mycollect:

                MyEarninngActivity.start(getActivity());
                break;
            case R.id.btn_coupon:

                CouponActivity.start(getActivity(),"0","");
                break;
            case R.id.btn_setting:

                SettingActivity.start(getActivity());
                break;
            case R.id.btn_personal:

                PersonalActivity.start(getActivity());
                break;
            case R.id.btn_logout:

                // Logging out takes two steps. Cancel only dismisses the dialog. Confirm starts
                // the asynchronous logout request and dismisses the dialog at once, so the result
                // arrives later as message 4003 or 4004.
                DialogHelper.create(getActivity(), cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("是否退出账号?")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sweetAlertDialog) {
                                logout();
                                sweetAlertDialog.cancel();
                            }
                        })
                        .show();
                break;
            case R.id.btn_recharge://充值

                // Recharge needs the balance from the loaded account, so before a successful load
                // the tap only closes the drawer.
                if(accountResult!=null){
                    RechargeActivity.start(getActivity(),accountResult.balance);
                }
                break;
            case R.id.btn_cash://提现

                WithdrawActivity.start(getActivity());
                break;
            case R.id.btn_bind://添加银行卡

                if(accountResult!=null){
                    // Only the first entry of refresh is read, so that list must hold at least one
                    // element. With no real name, the user is sent to real-name verification. With
                    // a name and a bank, the existing-card screen gets both values. With a name
                    // but no bank, the bind-card screen opens.
                    if(!TextUtils.isEmpty(accountResult.refresh.get(0).realName)){
                        if(!TextUtils.isEmpty(accountResult.refresh.get(0).bank)){
                            HaveBankActivity.start(getActivity(),accountResult.refresh.get(0).bank,accountResult.refresh.get(0).realName);
                        }else
                            BindCardActivity.start(getActivity());
                    } else {
                        ToastUtil.show("请先实名认证");
                        RealNameActivity.start(getActivity());
                    }
                }
                break;
            case R.id.btn_record:

                CapitalRecordActivity.startInvestRecord(getActivity());
                break;
            case R.id.btn_problem:

                ProblemActivity.start(getActivity());
                break;
            case R.id.relative:

                PersonalActivity.start(getActivity());
                break;


        }

    }
    /**
     * Posts the stored user id to the account endpoint. The OkHttp callbacks hand their results to
     * handler instead of touching views, and a Gson parse of the body chooses between 4001 (code
     * 0, carrying the whole bean) and 4002 (carrying the server message). When offline, only a
     * toast is shown.
     */
    private void loadAccount(){
        LogUtil.log("---"+UserUtil.getUserId());
        if(NetworkUtils.isConnected(getActivity())){
            OkHttpUtils.post().url(WebUrls.USER_MAIN_URL)
                    .addParams("userId", UserUtil.getUserId())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, final Exception e) {
                            // A transport failure shows the exception message as a toast through
                            // 4002.
                            message=handler.obtainMessage(4002,e.getMessage());
                            message.sendToTarget();
                        }
                        @Override
                        public void onResponse(final String response) {
                            LogUtil.log(response);
                            AccountResultBean resultBean = new com.google.gson.Gson().fromJson(response, AccountResultBean.class);
                            if(resultBean.code==0) {
                                message=handler.obtainMessage(4001,resultBean);
                            }else{
                                message=handler.obtainMessage(4002,resultBean.message);
                            }
                            message.sendToTarget();

                        }
                    });
        }else {
            ToastUtil.show("未连接网络");
        }

    }
    /**
     * Unlike loadAccount, it does not check the network first, so an offline request ends in
     * onError and a 4002 toast.
     */
    private void logout(){
        OkHttpUtils.post().url(WebUrls.LOGOUT_URL)
                .addParams("userId", UserUtil.getUserId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, final Exception e) {
                        message=handler.obtainMessage(4002,e.getMessage());
                        message.sendToTarget();
                    }
                    @Override
                    public void onResponse(final String response) {
                        LogUtil.log(response);
                        BaseResultBean resultBean = new com.google.gson.Gson().fromJson(response, BaseResultBean.class);

                        if(resultBean.code==0) {
                            // The server message travels with 4003, but the handler ignores it and
                            // shows its own text.
                            message=handler.obtainMessage(4003,resultBean.message);
                        }else{
                            message=handler.obtainMessage(4004,resultBean.message);
                        }
                        message.sendToTarget();
                    }
                });
    }
    // 4001/4002: account loaded / request failed, 4003/4004: logout succeeded / failed
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 4001:
                    accountResult= (AccountResultBean) msg.obj;
                    // The head image is chosen only when an id card number is present. A gender of
                    // 男 from IdCardUtils.getGender gives the default head image, and any other
                    // value gives the _nv one. Like the bind row, this requires refresh to have at
                    // least one element.
                    if(!TextUtils.isEmpty(accountResult.refresh.get(0).cardid)){

                        if(IdCardUtils.getGender(accountResult.refresh.get(0).cardid).equals("男")){
                            headImage.setBackgroundResource(R.mipmap.wode_touxiang);
                        }else{
                            headImage.setBackgroundResource(R.mipmap.wode_touxiang_nv);
                        }

                    }
                    break;
                case 4002:
                    // String.valueOf turns a null message into the text "null" rather than
                    // failing.
                    ToastUtil.show(String.valueOf(msg.obj));
                    break;
                case 4003:
                    // Clearing all preferences and then storing a freshly constructed UserBean
                    // under userBean leaves a logged-out user record in place rather than none.
                    PrefsHelper.clear();
                    PrefsHelper.put("userBean",new com.google.gson.Gson().toJson(new UserBean()));
                    ToastUtil.show("已退出账号");
                    // tabHost is a static field of MainActivity, so this relies on that activity
                    // having set it up.
                    MainActivity.tabHost.setCurrentTab(0);
                    break;
                case 4004:
                    ToastUtil.show(String.valueOf(msg.obj));
                    break;
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // When login state is not 1 and this tab is still shown, the user is sent to tab 0 (a tap
        // on it while logged out has already gone back to the previous tab). When logged in, the
        // phone is filled in both places before the account reloads.
        if(UserUtil.getLoginState()==1){
            if(!loaded){
                phoneText.setText(UserUtil.getPhone());
                userPhoneText.setText(UserUtil.getPhone());
                loadAccount();
            }
        }else if(MainActivity.tabHost.getCurrentTab()==3){
            MainActivity.tabHost.setCurrentTab(0);
        }
    }
}

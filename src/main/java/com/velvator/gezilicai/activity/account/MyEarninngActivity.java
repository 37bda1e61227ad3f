/*
 * Fetches the user's account totals and fills five text views with them. onCreate binds the views
 * and creates the dialog, then loadAccount posts the user id when a connection exists. The
 * callback turns the parsed AccountResultBean into a 4001 message, or its error text into 4002.
 * handler then either writes the numbers or just closes the dialog. Data is loaded once per
 * creation, not on resume.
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
import com.velvator.gezilicai.util.NetworkUtils;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.UserUtil;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.AccountResultBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MyEarninngActivity extends BaseActivity {
    private TextView totalMoneyView;
    private TextView principalView;
    private TextView totalInterestView;
    private TextView totalInvestView;
    private TextView availableMoneyView;
    /**
     * Both callbacks reuse this field for the Message they build and send at once.
     */
    private Message message;
    private LoadingDialog loadingDialog;
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 4001:
                    loadingDialog.dismiss();
                    // For 4001 the whole bean travels in msg.obj, so every figure shown comes from
                    // the same response.
                    AccountResultBean resultBean= (AccountResultBean) msg.obj;
                    // Appending "" turns each value into its text form whatever its type. No
                    // rounding or currency formatting is added here.
                    totalMoneyView.setText(resultBean.totalMoney+"");
                    // principalView shows collectInterest.
                    principalView.setText(resultBean.collectInterest + "");
                    availableMoneyView.setText(resultBean.balance + "");
                    totalInvestView.setText(resultBean.totalInvest + "");
                    totalInterestView.setText(resultBean.totalInterest + "");

                    break;
                case 4002:
                    // Failure only closes the dialog, and the views keep whatever text the layout
                    // gives them.
                    loadingDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earninng);
        // initViews must come first because it creates loadingDialog and binds the views that
        // loadAccount and handler use.
        initViews();
        loadAccount();
    }

    private void loadAccount() {
        // When offline only a toast appears. The dialog is never shown, so there is nothing to
        // dismiss, and no retry follows.
        if (NetworkUtils.isConnected(this)) {
            loadingDialog.show();
            OkHttpUtils.post().url(WebUrls.ROCK_URL)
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
                            AccountResultBean resultBean = new com.google.gson.Gson().fromJson(response, AccountResultBean.class);
                            // Code 0 passes the whole bean on. Any other code sends the server
                            // message as 4002.
                            if (resultBean.code == 0) {
                                message = handler.obtainMessage(4001, resultBean);
                            } else {
                                message = handler.obtainMessage(4002, resultBean.message);
                            }
                            message.sendToTarget();
                        }
                    });
        } else {
            ToastUtil.show("未连接网络");
        }
    }

    private void initViews() {
        loadingDialog=new LoadingDialog(this);
        totalMoneyView = (TextView) findViewById(R.id.tv_totalMoney);
        principalView = (TextView) findViewById(R.id.tv_principal);
        totalInterestView = (TextView) findViewById(R.id.total_interest);
        totalInvestView = (TextView) findViewById(R.id.tv_total_invest);
        availableMoneyView = (TextView) findViewById(R.id.tv_availableMoney);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyEarninngActivity.class));
    }
}

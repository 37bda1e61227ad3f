/*
 * Takes a top-up amount, asks the server to prepare the recharge, and hands the payment to the
 * library's ControllerActivity. submitRecharge posts the user id and amount, and handler acts on
 * the response code. Code 2 shows a dialog that starts authorization, code 3 sends the user to
 * real-name verification, and code 0 copies the order fields and starts the recharge screen.
 * onActivityResult closes the loop: a successful authorization (request 600) submits the amount
 * again, and a successful recharge (request 2) finishes this screen. Other buttons open the limits
 * page, the recharge record and the phone dialer.
 */
package com.velvator.gezilicai.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.menu.RealNameActivity;
import com.velvator.gezilicai.util.DialogHelper;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.UserUtil;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.RechargeResultBean;
import com.zentetec.more.activity.ControllerActivity;
import com.zentetec.more.bean.AuthData;
import com.zentetec.more.bean.RechargeData;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class RechargeActivity extends BaseActivity {
    EditText amountEdit;
    TextView balanceView;
    Button rechargeButton;
    TextView quotaButton;
    TextView recordButton;
    TextView callButton;
    /**
     * Filled from the code 0 response and passed straight to startRecharge. These fields hold only
     * the last order.
     */
    String rechargeNo;
    String orderNo;
    String amount;
    String feeType;
    /**
     * Set from a code 2 response so the dialog's confirm handler can pass it to authorize.
     */
    String apiId;
    private Message message;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4001:
                    RechargeResultBean resultBean = (RechargeResultBean) msg.obj;
                    // Only codes 0, 2 and 3 arrive as 4001, because submitRecharge sends every
                    // other code as 4002.
                    if (resultBean.code == 2) {
                        apiId = resultBean.apiId;
                        DialogHelper.create(RechargeActivity.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("请先授权再进行该操作?")
                                .setCancelText("取消")
                                .setConfirmText("确定")
                                .showCancelButton(true)
                                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.cancel();
                                    }
                                })
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // The authorization result returns through
                                        // onActivityResult with request code 600, and a success
                                        // there resubmits the recharge.
                                        authorize(apiId);

                                        sweetAlertDialog.cancel();
                                    }
                                }).show();
                    } else if (resultBean.code == 3) {
                        ToastUtil.show("请先实名认证");
                        // Real-name verification opens on top, and this screen stays below it.
                        RealNameActivity.start(RechargeActivity.this);
                    } else if(resultBean.code==0){
                        // Appending "" turns each value into a string, so a null value would
                        // become the text null.
                        rechargeNo = resultBean.mmmRe.rechargeMoneymoremore + "";
                        orderNo = resultBean.mmmRe.orderNo + "";
                        amount = resultBean.mmmRe.amount + "";
                        feeType = resultBean.mmmRe.feeType + "";

                        startRecharge(rechargeNo, orderNo, amount, feeType);
                    }
                    break;
                case 4002:
                    ToastUtil.show("" + msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_u);
        initViews();
    }

    private void initViews() {
        amountEdit = (EditText) findViewById(R.id.et_account);
        balanceView = (TextView) findViewById(R.id.tv_balance);
        // An empty balance extra is shown as 0. Any other text is shown as given, between the
        // label and the unit.
        balanceView.setText("可用金额：" + (getIntent().getStringExtra("balance").equals("") ? "0" : getIntent().getStringExtra("balance")) + "元");
        rechargeButton = (Button) findViewById(R.id.btn_recharge);
        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(amountEdit.getText().toString())) {
                    ToastUtil.show("请输入充值金额");
                } else if (Integer.parseInt(amountEdit.getText().toString()) >= 3) {
                    submitRecharge();
                } else {
                    ToastUtil.show("充值金额至少3元");
                }
            }
        });
        quotaButton = (TextView) findViewById(R.id.btn_quota);
        quotaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuotaActivity.start(RechargeActivity.this);
            }
        });
        recordButton = (TextView) findViewById(R.id.btn_record);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RechargeRecordActivity.start(RechargeActivity.this);
            }
        });
        callButton = (TextView) findViewById(R.id.btn_call);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent call = new Intent(Intent.ACTION_DIAL);
                call.setData(Uri.parse("tel:400-000-0000"));
                startActivity(call);
            }
        });
    }

    private void submitRecharge() {
        OkHttpUtils.post().url(WebUrls.RECHARGE_URL)
                .addParams("userId", UserUtil.getUserId())
                .addParams("account", amountEdit.getText().toString())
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
                        RechargeResultBean resultBean = new com.google.gson.Gson().fromJson(response, RechargeResultBean.class);
                        // Codes 2 and 3 are not errors here. They reach handler as 4001 so it can
                        // start authorization or real-name verification.
                        if (resultBean.code == 0 || resultBean.code == 2 || resultBean.code == 3) {
                            message = handler.obtainMessage(4001, resultBean);
                        } else {
                            message = handler.obtainMessage(4002, resultBean.message);
                        }
                        message.sendToTarget();
                    }
                });
    }

    private void authorize(String apiId) {
        // The library's base URL is a global setting, so it is switched to the authorization host
        // here and to the recharge host in startRecharge, before each launch.
        com.zentetec.more.basil.ApiUrls.setBaseUrl("https://auth.moneymoremore.com");
        AuthData data = new AuthData();
        data.setMddid(apiId);
        data.setPlatformdd("YOUR_PLATFORM_ID");
        data.setOpentype("1,2,3");
        data.setNotifyURL(WebUrls.LOAN_AUTHORIZE_NOTIFY_URL);
        // The signature covers the fields set above. A field changed after this line would not be
        // part of it, so the signature is set last.
        String sign = data.signData();
        data.setSignData(sign);
        Intent intent = new Intent(this, ControllerActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("data", data);
        // Type 5 asks the controller for authorization, and its result comes back to
        // onActivityResult as request 600.
        startActivityForResult(intent, 600);
    }

    private void startRecharge(String rechargeMdd, String orderNo, String amount, String feeType) {
        LogUtil.log("rechargemdd:" + rechargeMdd + ",orderNo:" + orderNo + ",amount:" + amount + ",feeType:" + feeType);
        com.zentetec.more.basil.ApiUrls.setBaseUrl("https://recharge.moneymoremore.com");
        RechargeData data = new RechargeData();
        data.setRechargemdd(rechargeMdd);
        data.setPlatformdd("YOUR_PLATFORM_ID");
        data.setOrderno(orderNo);
        data.setAmount(amount);
        data.setFeeType(feeType);
        data.setNotifyURL(WebUrls.RECHARGE_NOTIFY_URL);
        // Signed after all the fields are set, and set last, as in authorize.
        String sign = data.signDate();
        data.setSignDate(sign);
        Intent intent = new Intent(this, ControllerActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("type", 2);
        // Type 2 picks the recharge flow, and request code 2 sends the result to the second branch
        // of onActivityResult.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 600：授权结果，2：充值结果，code 88 表示成功
        if (requestCode == 600 && data != null) {
            // -1 is the default when no code extra is present, so only an explicit 88 counts as
            // success.
            if (data.getIntExtra("code", -1) == 88) {
                submitRecharge();
            } else {
                ToastUtil.show(data.getStringExtra("message"));
            }
        } else if (requestCode == 2 && data != null) {
            if (data.getIntExtra("code", -1) == 88) {
                ToastUtil.show(data.getStringExtra("message"));
                // A successful recharge closes the screen. A failure keeps it open with the amount
                // still in the field, so the user can try again.
                finish();
            } else {
                ToastUtil.show(data.getStringExtra("message"));
            }
        }
    }

    public static void start(Activity activity, String balance) {
        activity.startActivity(new Intent(activity, RechargeActivity.class).putExtra("balance", balance));
    }
}

/*
 * Signs a user up by phone number. The code button checks the phone, posts it to the code endpoint
 * and starts a one-second countdown that keeps the button disabled. The register button runs a
 * chain of field checks, then posts the whole form. Both network callbacks only turn results into
 * messages for the shared handler, which makes every UI change: dismissing the loading dialog,
 * showing toasts, saving the returned user and closing the screen. The countdown, the last issued
 * code and the dialog are state shared between the click handler and the message handler.
 */
package com.velvator.gezilicai.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.RegisterResultBean;
import com.velvator.gezilicai.bean.UserBean;
import com.velvator.gezilicai.bean.ValidCodeResultBean;
import com.velvator.gezilicai.util.IdCardUtils;
import com.velvator.gezilicai.util.LoadingDialog;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.NetworkUtils;
import com.velvator.gezilicai.util.PrefsHelper;
import com.velvator.gezilicai.util.ToastUtil;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    EditText etPhone;
    EditText etCode;
    EditText etPwd;
    EditText etConfirm;
    EditText etRecommend;
    EditText etEmail;
    Button btnCode;
    Button btnRegister;
    TextView tvLogin;
    String validCode;
    private LoadingDialog loadingDialog;
    /**
     * Seconds left on the code button; the handler decrements it before showing it and puts it
     * back to 60 when it reaches 0, so each countdown starts fresh.
     */
    int countdown = 60;
    Boolean canSendCode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);

        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etConfirm = (EditText) findViewById(R.id.et_confirm);
        etRecommend = (EditText) findViewById(R.id.et_recommend);
        btnCode = (Button) findViewById(R.id.btn_code);
        etEmail = (EditText) findViewById(R.id.et_email);
        btnRegister = (Button) findViewById(R.id.btn_register);
        tvLogin = (TextView) findViewById(R.id.tv_login);

        btnCode.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_code:
                // An empty phone and a badly formatted phone get separate prompts; only a phone
                // passing IdCardUtils.isPhoneNumber triggers a request.
                if (!etPhone.getText().toString().equals("")) {
                    if (IdCardUtils.isPhoneNumber(etPhone.getText().toString())) {
                        requestValidCode();
                        // The button is disabled and the countdown started at once, whether or not
                        // the request later succeeds, so repeated taps cannot send more requests
                        // during the countdown.
                        btnCode.setEnabled(false);
                        // The first tick is sent without delay, so the button shows "59秒" as soon
                        // as it is tapped.
                        message = handler.obtainMessage(1234);
                        message.sendToTarget();
                    } else {
                        ToastUtil.show("请输入正确的手机号");
                    }
                } else {
                    ToastUtil.show("请输入手机号");
                }
                break;

            case R.id.btn_register:
                // Checks run in a fixed order and stop at the first failing field, each with its
                // own prompt: phone present and well formed, code present and exactly 6
                // characters, password present and passing isPassword, confirmation equal to the
                // password, then the trimmed email passing isEmailValid. The referrer field is
                // never checked and may be sent empty.
                if (!etPhone.getText().toString().equals("")) {
                    if (IdCardUtils.isPhoneNumber(etPhone.getText().toString())) {
                        if (!etCode.getText().toString().equals("")) {
                            if (etCode.getText().toString().length() == 6) {
                                if (!etPwd.getText().toString().equals("")) {
                                    if (IdCardUtils.isPassword(etPwd.getText().toString())) {
                                        if (etPwd.getText().toString().equals(etConfirm.getText().toString())) {
                                            if (IdCardUtils.isEmailValid(etEmail.getText().toString().trim())) {
                                                register();
                                            } else {
                                                ToastUtil.show("请输入正确的邮箱地址");
                                            }
                                        } else {
                                            ToastUtil.show("两次输入的密码不一致");
                                        }
                                    } else {
                                        ToastUtil.show("请输入8至16位，数字加字母的密码");
                                    }
                                } else {
                                    ToastUtil.show("请输入密码");
                                }
                            } else {
                                ToastUtil.show("请输入正确的验证码");
                            }
                        } else {
                            ToastUtil.show("请输入验证码");
                        }
                    } else {
                        ToastUtil.show("请输入正确的手机号");
                    }
                } else {
                    ToastUtil.show("请输入手机号");
                }
                break;
            case R.id.tv_login:
                // Finishing after opening the login screen keeps this screen off the back stack.
                LoginActivity.start(this);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 请求验证码
     */
    private void requestValidCode() {
        OkHttpUtils.post().url(WebUrls.VALI_CODE_URL)
                .addParams("phone", etPhone.getText().toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // Network failures and non-zero result codes both end as 4002, so the user sees
                // either the exception text or the server's message.
                message = handler.obtainMessage(4002, e.getMessage());
                message.sendToTarget();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.log(response);
                ValidCodeResultBean resultBean = new Gson().fromJson(response, ValidCodeResultBean.class);
                // A code of 0 means success; the whole bean is passed on so case 4003 can read
                // both the issued code and the message.
                if (resultBean.code == 0) {
                    message = handler.obtainMessage(4003, resultBean);
                } else {
                    message = handler.obtainMessage(4002, resultBean.message);
                }
                message.sendToTarget();
            }
        });
    }

    /**
     * 注册
     */
    private void register() {
        // Without a connection nothing is sent and the dialog is never shown.
        if (NetworkUtils.isConnected(this)) {
            // The dialog stays up until the handler gets 4001 or 4002, and each path of the
            // callback sends one of these.
            loadingDialog.show();
            OkHttpUtils.post().url(WebUrls.REGISTER_URL)
                    .addParams("phone", "" + etPhone.getText().toString())
                    .addParams("valiCode", "" + etCode.getText().toString())
                    .addParams("pwd", "" + etPwd.getText().toString())
                    .addParams("confirmPwd", "" + etConfirm.getText().toString())
                    .addParams("refereePhone", "" + etRecommend.getText().toString())
                    .addParams("email", "" + etEmail.getText().toString())
                    .addParams("from_be", "a_app")
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    message = handler.obtainMessage(4002, e.getMessage());
                    message.sendToTarget();
                }

                @Override
                public void onResponse(String response) {
                    LogUtil.log(response);
                    RegisterResultBean resultBean = new Gson().fromJson(response, RegisterResultBean.class);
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

    /**
     * Shared by every sender; each assignment is followed straight away by sendToTarget, so the
     * field only holds a message between those two calls.
     */
    private Message message;

    // 1234: countdown tick, 4001: registered, 4002: error, 4003: code sent
    private Handler handler = new Handler() {
        // The handler is created on the thread that builds the activity, so every case runs on
        // that thread's looper; this is why the callbacks pass results here instead of touching
        // views.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1234:
                    countdown--;
                    btnCode.setText(countdown + "秒");
                    // Each tick schedules the next one 1000 ms later; counting from 60, the 60th
                    // tick, about 59 seconds after the tap, brings the counter to 0.
                    if (countdown > 0) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.obtainMessage(1234).sendToTarget();
                            }
                        }, 1000);
                    } else {
                        // At 0 the "0秒" text is overwritten at once, the button is enabled again
                        // and the counter is reset, so the next tap starts a new 60-second run.
                        btnCode.setText("验证码");
                        btnCode.setEnabled(true);
                        countdown = 60;
                        canSendCode = true;
                    }
                    break;

                case 4001:
                    loadingDialog.dismiss();
                    RegisterResultBean registerDataBean = (RegisterResultBean) msg.obj;
                    UserBean userBean = registerDataBean.user;
                    // Before saving, localState is set to 1 and lockPwd and cardId are blanked, so
                    // the stored user starts with no lock password or card id.
                    userBean.localState = 1;
                    userBean.lockPwd = "";
                    userBean.cardId="";
                    // Clearing all preferences first means nothing stored for an earlier user
                    // survives; the new user is then written as JSON under "userBean".
                    PrefsHelper.clear();
                    PrefsHelper.putString("userBean", new Gson().toJson(userBean));
                    ToastUtil.show(registerDataBean.message);
                    // RESULT_OK goes to the caller that opened this screen through start, which
                    // uses request code 0.
                    setResult(RESULT_OK);
                    finish();
                    break;

                case 4002:
                    loadingDialog.dismiss();
                    ToastUtil.show(msg.obj + "");
                    break;

                case 4003:
                    ValidCodeResultBean bean = (ValidCodeResultBean) msg.obj;
                    validCode = bean.valiCode;
                    ToastUtil.show(bean.message);
                    break;

                default:
                    break;
            }
        }
    };

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, RegisterActivity.class), 0);
    }
}

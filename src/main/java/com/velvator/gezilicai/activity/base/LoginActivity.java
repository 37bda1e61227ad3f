/*
 * Signs a user in with phone and password, and links to the forgot-password and register screens.
 * onClick validates the fields, login posts them to LOGIN_URL, and the callback hands the parsed
 * reply to the handler. On success the handler saves the user as JSON under "userBean" in
 * PrefsHelper and closes the screen. Failures, whether from the network or a non-zero reply code,
 * arrive as message 4002 and are toasted.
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
import com.velvator.gezilicai.util.IdCardUtils;
import com.velvator.gezilicai.util.LoadingDialog;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.NetworkUtils;
import com.velvator.gezilicai.util.PrefsHelper;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.LoginResultBean;
import com.velvator.gezilicai.bean.UserBean;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    EditText phoneEdit;
    EditText pwdEdit;
    Button loginButton;
    TextView forgetButton;
    TextView registerButton;

    private LoadingDialog loadingDialog;

    private Message message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView(){
        loadingDialog = new LoadingDialog(this);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        pwdEdit = (EditText) findViewById(R.id.et_pwd);
        loginButton = (Button) findViewById(R.id.btn_login);
        forgetButton = (TextView) findViewById(R.id.btn_forget);
        registerButton = (TextView) findViewById(R.id.btn_register);

        loginButton.setOnClickListener(this);
        forgetButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_login:
                // Checks stop at the first failure: empty phone, then phone format via
                // IdCardUtils, then empty password. The password's format is not checked here.
                if (!phoneEdit.getText().toString().equals("")){
                    if (IdCardUtils.isPhoneNumber(phoneEdit.getText().toString())){
                        if (!pwdEdit.getText().toString().equals("")){
                            login();
                        }else {
                            ToastUtil.show("请输入密码");
                        }
                    }else {
                        ToastUtil.show("请输入正确的手机号");
                    }
                }else {
                    ToastUtil.show("请输入手机号");
                }
                break;
            case R.id.btn_forget:
                ForgetPwdActivity.start(this);
                break;
            case R.id.btn_register:
                RegisterActivity.start(this);
                break;
        }
    }

    private void login(){
        // When offline, no request is made and no loading dialog appears; only a toast is shown.
        if (NetworkUtils.isConnected(this)){
            loadingDialog.show();
            OkHttpUtils.post().url(WebUrls.LOGIN_URL)
                    .addParams("phone", phoneEdit.getText().toString())
                    .addParams("pwd", pwdEdit.getText().toString())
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
                            LoginResultBean result = new Gson().fromJson(response, LoginResultBean.class);
                            if (result.code == 0){
                                // Success passes the whole LoginResultBean, not just its message,
                                // because the handler needs the user object to save it.
                                message = handler.obtainMessage(4001, result);
                            }else {
                                message = handler.obtainMessage(4002, result.message);
                            }
                            message.sendToTarget();
                        }
                    });
        }else {
            ToastUtil.show("未连接网络");
        }
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 4001:
                    loadingDialog.dismiss();
                    KProgressHUD.create(LoginActivity.this).show();
                    LoginResultBean resultBean = (LoginResultBean) msg.obj;
                    UserBean userBean = resultBean.user;
                    // The saved user gets localState 1, and its lockPwd and cardId are stored as
                    // empty strings whatever the server sent.
                    userBean.localState = 1;
                    userBean.lockPwd = "";
                    userBean.cardId = "";
                    PrefsHelper.getInstance().put("userBean", new Gson().toJson(userBean));
                    ToastUtil.show(resultBean.message);
                    finish();
                    break;
                case 4002:
                    // Network errors and rejected logins both end here, showing the exception or
                    // server message and closing the dialog.
                    ToastUtil.show(msg.obj.toString());
                    loadingDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            finish();
        }
    }

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}

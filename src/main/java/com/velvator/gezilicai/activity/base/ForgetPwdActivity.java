/*
 * Resets a password through a phone verification code in two server calls. The code button
 * validates the phone, posts it to IS_PHONE_URL and starts a countdown that keeps the button
 * disabled. The submit button validates every field in turn and posts phone, code and both
 * passwords to GET_PASSWORD_URL. Both network callbacks only build a Message and send it to the
 * shared handler, which does all the UI work: counting down, dismissing the loading dialog,
 * toasting errors or finishing the screen on success.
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

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.util.IdCardUtils;
import com.velvator.gezilicai.util.LoadingDialog;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.NetworkUtils;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.BaseResultBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{

    EditText phoneEdit;
    EditText codeEdit;
    EditText pwdEdit;
    EditText confirmPwdEdit;
    Button codeButton;
    Button submitButton;

    private LoadingDialog loadingDialog;

    /**
     * Last message built by any callback; each path overwrites it and sends it at once, so it
     * carries nothing between requests.
     */
    private Message message;

    /**
     * Seconds left before the code button is enabled again; the handler decrements it on every
     * tick and sets it back to 60 once it reaches zero.
     */
    int countdown = 60;

    Boolean canSendCode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initView();
    }

    private void initView(){
        loadingDialog = new LoadingDialog(this);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        pwdEdit = (EditText) findViewById(R.id.et_pwd);
        confirmPwdEdit = (EditText) findViewById(R.id.et_confirm);
        codeButton = (Button) findViewById(R.id.btn_code);
        submitButton = (Button) findViewById(R.id.btn_submit);
        codeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_code:
                // The countdown starts as soon as the request is queued, whatever the server
                // answers, so a failed send still keeps the button disabled for the full
                // countdown.
                if (!phoneEdit.getText().toString().equals("")){
                    if (IdCardUtils.isPhoneNumber(phoneEdit.getText().toString())){
                        sendCode();
                        codeButton.setEnabled(false);
                        // Message 1234 starts the first tick right away, so the button shows "59秒"
                        // immediately after the click.
                        message = handler.obtainMessage(1234);
                        message.sendToTarget();
                    }else {
                        ToastUtil.show("请输入正确的手机号");
                    }
                }else {
                    ToastUtil.show("请输入手机号");
                }
                break;
            case R.id.btn_submit:
                // Checks run in a fixed order and only the first failing one is toasted, so the
                // user fixes one field per attempt.
                if (!phoneEdit.getText().toString().equals("")){
                    if (IdCardUtils.isPhoneNumber(phoneEdit.getText().toString())){
                        if (!codeEdit.getText().toString().equals("")){
                            // Only the length is checked locally, so "12345" is refused here while
                            // any six characters pass on to the server.
                            if (codeEdit.getText().length() == 6){
                                if (IdCardUtils.isPassword(pwdEdit.getText().toString())){
                                    if (pwdEdit.getText().toString().equals(confirmPwdEdit.getText().toString())){
                                        submit();
                                    }else{
                                        ToastUtil.show("两次输入的密码不一致");
                                    }
                                }else{
                                    ToastUtil.show("请输入8至16位，数字加字母的密码");
                                }
                            }else {
                                ToastUtil.show("请输入正确的验证码");
                            }
                        }else {
                            ToastUtil.show("请输入验证码");
                        }
                    }else {
                        ToastUtil.show("请输入正确的手机号");
                    }
                }else {
                    ToastUtil.show("请输入手机号");
                }
                break;
        }
    }

    /**
     * Asks the server to send a code to the entered phone. Failures reach the user as a 4002
     * toast, while a success reply is posted as 4003, which handleMessage has no case for, so
     * success changes nothing on screen.
     */
    private void sendCode(){
        OkHttpUtils.post().url(WebUrls.IS_PHONE_URL)
                .addParams("phone", phoneEdit.getText().toString())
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
                        // A reply code of 0 means success; any other code carries the server's
                        // reason in message, which becomes the toast text.
                        BaseResultBean result = new Gson().fromJson(response, BaseResultBean.class);
                        if (result.code == 0){
                            message = handler.obtainMessage(4003, result.message);
                        }else {
                            message = handler.obtainMessage(4002, result.message);
                        }
                        message.sendToTarget();
                    }
                });
    }

    private void submit(){
        // When offline, the request is skipped with a toast, so the loading dialog is only shown
        // when a request is actually made.
        if (NetworkUtils.isConnected(this)){
            loadingDialog.show();
            OkHttpUtils.post().url(WebUrls.GET_PASSWORD_URL)
                    .addParams("phone", phoneEdit.getText().toString() + "")
                    .addParams("valiCode", codeEdit.getText().toString() + "")
                    .addParams("newPwd", pwdEdit.getText().toString() + "")
                    .addParams("confirmNewPwd", confirmPwdEdit.getText().toString() + "")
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
                            BaseResultBean result = new Gson().fromJson(response, BaseResultBean.class);
                            if (result.code == 0){
                                // 4001 closes this screen, returning to whichever screen started
                                // it.
                                message = handler.obtainMessage(4001, result.message);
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

    /**
     * The handler is created while the activity is constructed, so it is bound to the main looper
     * and every message from the network callbacks is handled on the UI thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Each tick decrements and reschedules itself one second later while countdown is
                // above zero. Traced from 60, the ticks show 59秒 down to 0秒, and the 0 tick at
                // once replaces that with "验证码", re-enables the button and resets countdown to 60,
                // about 59 seconds after the click.
                case 1234:
                    countdown--;
                    codeButton.setText(countdown + "秒");
                    if (countdown > 0){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.obtainMessage(1234).sendToTarget();
                            }
                        }, 1000);
                    }else {
                        codeButton.setText("验证码");
                        codeButton.setEnabled(true);
                        countdown = 60;
                        canSendCode = true;
                    }
                    break;
                case 4001:
                    loadingDialog.dismiss();
                    finish();
                    break;
                // Both requests share this case, so the dialog is also dismissed after a failed
                // code request, when it was never shown.
                case 4002:
                    loadingDialog.dismiss();
                    ToastUtil.show(String.valueOf(msg.obj));
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown's pending ticks along with the screen.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Opens this screen from another activity, for example the forget link on the login screen.
     */
    public static void start(Activity activity){
        activity.startActivity(new Intent(activity, ForgetPwdActivity.class));
    }
}

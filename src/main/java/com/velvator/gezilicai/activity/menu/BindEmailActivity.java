/*
 * Lets the signed-in user bind an email address. One button asks the server to send a verification
 * code to the typed address and starts a 60-second countdown that keeps that button disabled. The
 * other button posts the user id, email and code to the binding endpoint. Network callbacks do not
 * touch views; they wrap each outcome in a Message for handler, which toasts failures, logs
 * successes and drives the countdown. pendingMessage is scratch storage shared by all those
 * callbacks.
 */
package com.velvator.gezilicai.activity.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.UserUtil;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.BaseResultBean;
import com.velvator.gezilicai.bean.ValidCodeResultBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class BindEmailActivity extends BaseActivity {
    EditText emailEdit;
    EditText codeEdit;
    Button sendCodeButton;
    Button submitButton;
    /**
     * Seconds left before a new code may be requested. It is decremented before it is shown, so
     * the first label is "59秒", and it is set back to 60 when it reaches zero.
     */
    int countdown = 60;
    Boolean canResend = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email);
        initView();
    }

    private void initView() {
        emailEdit = findViewById(R.id.et_email);
        codeEdit = findViewById(R.id.et_code);
        sendCodeButton = findViewById(R.id.btn_code);
        submitButton = findViewById(R.id.btn_submit);
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked here, so any non-empty text, including spaces, is sent
                // as the email.
                if (!emailEdit.getText().toString().equals("")) {
                    requestValidCode();
                    // Disabling the button stops a second tap from starting a second countdown
                    // chain while one is already ticking.
                    sendCodeButton.setEnabled(false);
                    // The first tick is sent at once rather than after a second, so the label
                    // changes as soon as the button is tapped.
                    pendingMessage = handler.obtainMessage(GET_COUNTDOWN_CODE);
                    pendingMessage.sendToTarget();
                } else {
                    ToastUtil.show("请输入邮箱地址");
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitEmail();
            }
        });
    }

    private void requestValidCode() {
        OkHttpUtils.post()
                .url(WebUrls.EMAIL_VALI_CODE_URL)
                .addParams("email", emailEdit.getText().toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                pendingMessage = handler.obtainMessage(GET_FAILUE, e.getMessage());
                pendingMessage.sendToTarget();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.log(response);
                ValidCodeResultBean resultBean = new Gson().fromJson(response, ValidCodeResultBean.class);
                // Code 0 means the server accepted the request and its message is only logged. Any
                // other code turns the server message into a toast.
                if (resultBean.code == 0) {
                    pendingMessage = handler.obtainMessage(GET_SUCCESS_VALIDCODE, resultBean.message);
                } else {
                    pendingMessage = handler.obtainMessage(GET_FAILUE, resultBean.message);
                }
                pendingMessage.sendToTarget();
            }
        });
    }

    /**
     * No client-side check is made on the code field. The user id comes from UserUtil, and on
     * success the screen stays open because GET_SUCCESS only logs.
     */
    private void submitEmail() {
        OkHttpUtils.post()
                .url(WebUrls.BINDING_EMAIL_URL)
                .addParams("userId", UserUtil.getUserId())
                .addParams("email", emailEdit.getText().toString())
                .addParams("validCode", codeEdit.getText().toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                pendingMessage = handler.obtainMessage(GET_FAILUE, e.getMessage());
                pendingMessage.sendToTarget();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.log(response);
                BaseResultBean resultBean = new Gson().fromJson(response, BaseResultBean.class);
                if (resultBean.code == 0) {
                    pendingMessage = handler.obtainMessage(GET_SUCCESS, resultBean.message);
                } else {
                    pendingMessage = handler.obtainMessage(GET_FAILUE, resultBean.message);
                }
                pendingMessage.sendToTarget();
            }
        });
    }

    /**
     * Created without a Looper, so it delivers on the thread that constructs the activity. Every
     * view change in this class happens inside this switch.
     */
    private android.os.Handler handler = new android.os.Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GET_SUCCESS:
                    LogUtil.log(msg.obj.toString());
                    break;
                case GET_FAILUE:
                    ToastUtil.show(msg.obj.toString());
                    break;
                case GET_COUNTDOWN_CODE:
                    // Ticks once per second until the code button can be used again
                    --countdown;
                    // Trace: 60 becomes 59 on the first tick, and each later tick lowers it by
                    // one. The button is usable again 59 seconds after the tap, when the value
                    // reaches 0.
                    sendCodeButton.setText("" + countdown + "秒");
                    if (countdown > 0) {
                        // Each tick schedules the next one a second later with a fresh message, so
                        // the chain stops on its own at zero.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.obtainMessage(GET_COUNTDOWN_CODE).sendToTarget();
                            }
                        }, 1000);
                    } else {
                        sendCodeButton.setText("验证码");
                        sendCodeButton.setEnabled(true);
                        // Restored so that the next tap counts down from 60 again.
                        countdown = 60;
                        canResend = true;
                    }
                    break;
                case GET_SUCCESS_VALIDCODE:
                    LogUtil.log(msg.obj.toString());
                    break;
            }
        }
    };
    private Message pendingMessage;
    private static final int GET_SUCCESS = 4001;
    private static final int GET_FAILUE = 4002;
    /**
     * Must differ from the other codes, because all of them share one switch.
     */
    private static final int GET_COUNTDOWN_CODE = 1234;
    private static final int GET_SUCCESS_VALIDCODE = 4003;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BindEmailActivity.class));
    }
}

/*
 * Sends a feedback message made of phone, email and free text, but only after the trimmed email
 * passes IdCardUtils.isEmailValid. The server's answer goes through handler: success shows a toast
 * and closes the screen, and failure toasts the server message or the exception text.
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
import com.velvator.gezilicai.util.IdCardUtils;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.BaseResultBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class FeedbackActivity extends BaseActivity {
    EditText phoneEdit;
    EditText emailEdit;
    EditText contentEdit;
    Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    private void initView() {
        phoneEdit = findViewById(R.id.et_phone);
        emailEdit = findViewById(R.id.et_email);
        contentEdit = findViewById(R.id.et_content);
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the email is validated; phone and content may be empty when sent.
                if (IdCardUtils.isEmailValid(emailEdit.getText().toString().trim())) {
                    submitFeedback();
                } else {
                    ToastUtil.show("邮箱格式不正确");
                }
            }
        });
    }

    private void submitFeedback() {
        OkHttpUtils.post()
                .url(WebUrls.FEEDBACK_URL)
                .addParams("phone", phoneEdit.getText().toString())
                .addParams("email", emailEdit.getText().toString())
                .addParams("content", contentEdit.getText().toString())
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
                // Gson returns null for an empty body. In that case no message is sent and the
                // user sees nothing.
                if (resultBean != null) {
                    if (resultBean.code == 0) {
                        pendingMessage = handler.obtainMessage(GET_SUCCESS, resultBean.message);
                    } else {
                        pendingMessage = handler.obtainMessage(GET_FAILUE, resultBean.message);
                    }
                    pendingMessage.sendToTarget();
                }
            }
        });
    }
    private android.os.Handler handler = new android.os.Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case GET_SUCCESS:
                    ToastUtil.show("发送成功");
                    // Closing after success takes the user back to the screen that opened this
                    // one.
                    finish();
                    break;
                case GET_FAILUE:
                    // valueOf keeps a null exception message from throwing; it shows as "null".
                    ToastUtil.show(String.valueOf(msg.obj));
                    break;
            }
        }
    };
    private Message pendingMessage;
    private static final int GET_SUCCESS = 4001;
    private static final int GET_FAILUE = 4002;

    /**
     * Plain startActivity, so no result comes back to the caller.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }
}

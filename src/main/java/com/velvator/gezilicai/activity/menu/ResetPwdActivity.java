/*
 * Lets the signed-in user change their login password. The old, new and confirmed passwords are
 * posted with the user id, and the reply is routed through messageHandler. On code 0 it toasts
 * success and closes the screen; otherwise it toasts the error text.
 */
package com.velvator.gezilicai.activity.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.LoadingDialog;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.UserUtil;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.BaseResultBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ResetPwdActivity extends BaseActivity {

    /**
     * Input fields bound in initView; submitPwdChange reads them at click time.
     */
    EditText oldPwdEdit;
    EditText newPwdEdit;
    EditText confirmPwdEdit;
    Button submitButton;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        initView();
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        oldPwdEdit = (EditText) findViewById(R.id.et_pwd_old);
        newPwdEdit = (EditText) findViewById(R.id.et_pwd);
        confirmPwdEdit = (EditText) findViewById(R.id.et_confirm);
        submitButton = (Button) findViewById(R.id.btn_submit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPwdChange();
            }
        });
    }

    /**
     * The three fields are sent as typed, without comparing the new and confirmed passwords on the
     * device; the reply's code decides the outcome. Appending "" turns the user id into a String
     * for addParams.
     */
    private void submitPwdChange() {
        loadingDialog.show();
        OkHttpUtils.post()
                .url(WebUrls.UPDATE_PWD_URL)
                .addParams("userId", UserUtil.getUserId() + "")
                .addParams("oldPwd", oldPwdEdit.getText().toString() + "")
                .addParams("newPwd", newPwdEdit.getText().toString() + "")
                .addParams("confirmNewPwd", confirmPwdEdit.getText().toString() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Network failures become a 4002 message, so the exception text is shown
                        // like a server error.
                        pendingMessage = messageHandler.obtainMessage(4002, e.getMessage());
                        pendingMessage.sendToTarget();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.log(response);
                        // Code 0 is the only success; any other code sends the server's message
                        // down the failure path.
                        BaseResultBean bean = new Gson().fromJson(response, BaseResultBean.class);
                        if (bean.code == 0) {
                            pendingMessage = messageHandler.obtainMessage(4001, bean.message);
                        } else {
                            pendingMessage = messageHandler.obtainMessage(4002, bean.message);
                        }
                        pendingMessage.sendToTarget();
                    }
                });
    }

    /**
     * Handoff slot that each callback writes and sends at once.
     */
    private Message pendingMessage;
    /**
     * Created with the activity, so handleMessage runs on that thread, where dismissing the
     * dialog, toasting and finishing are allowed.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4001:
                    // On success the screen closes after the toast, returning to whichever
                    // activity started it.
                    loadingDialog.dismiss();
                    ToastUtil.show("修改密码成功");
                    finish();
                    break;
                // A failure shows the server's or the network's message.
                case 4002:
                    loadingDialog.dismiss();
                    ToastUtil.show(String.valueOf(msg.obj));
                    break;
            }
        }
    };

    /**
     * Starts this screen with an explicit intent and no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ResetPwdActivity.class);
        activity.startActivity(intent);
    }

}

/*
 * Collects a real name and ID card number for the stored phone number, saves them on the app's
 * server, then hands the same data to an external registration flow. submit posts the three
 * fields, and the callback sends 4001 or 4002 to messageHandler. On 4001, startRegistration builds
 * a RegisterData and starts ControllerActivity for a result. onActivityResult closes this screen
 * when that flow reports code 88 and otherwise toasts its message.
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
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.LoadingDialog;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.UserUtil;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.BaseResultBean;
import com.google.gson.Gson;
import com.zentetec.more.activity.ControllerActivity;
import com.zentetec.more.bean.RegisterData;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class RealNameActivity extends BaseActivity {

    /**
     * phoneText is both display and source: submit and startRegistration read the phone number
     * back from it.
     */
    TextView phoneText;
    EditText realNameEdit;
    EditText idCardEdit;
    Button submitButton;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        initView();
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);

        phoneText = (TextView) findViewById(R.id.tv_phone);
        phoneText.setText(UserUtil.getPhone());
        realNameEdit = (EditText) findViewById(R.id.et_realName);
        idCardEdit = (EditText) findViewById(R.id.et_idCard);
        submitButton = (Button) findViewById(R.id.btn_submit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * The loading dialog stays up until messageHandler receives 4001 or 4002.
     */
    private void submit() {
        loadingDialog.show();
        OkHttpUtils.post()
                .url(WebUrls.SAVE_REAL_URL)
                .addParams("phone", phoneText.getText().toString())
                .addParams("realName", realNameEdit.getText().toString())
                .addParams("idCard", idCardEdit.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure takes the same path as a refused save.
                        pendingMessage = messageHandler.obtainMessage(4002, e.getMessage());
                        pendingMessage.sendToTarget();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.log(response);
                        BaseResultBean bean = new Gson().fromJson(response, BaseResultBean.class);
                        if (bean.code == 0) {
                            // The server's message on success is carried but not used; 4001 only
                            // triggers startRegistration.
                            pendingMessage = messageHandler.obtainMessage(4001, bean.message);
                        } else {
                            pendingMessage = messageHandler.obtainMessage(4002, bean.message);
                        }
                        pendingMessage.sendToTarget();
                    }
                });
    }

    private Message pendingMessage;
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The external registration starts only after the server accepted the save, and it
                // reads the fields again from the views.
                case 4001:
                    loadingDialog.dismiss();
                    startRegistration();
                    break;
                case 4002:
                    // A failure only closes the dialog; the text carried in msg.obj is not shown.
                    loadingDialog.dismiss();
                    break;
            }
        }
    };

    private void startRegistration() {
        // Sets the registration library's base URL globally before the request data is built and
        // ControllerActivity is launched.
        com.zentetec.more.basil.ApiUrls.setBaseUrl("https://register.moneymoremore.com");
        RegisterData data = new RegisterData();
        data.setMobile(phoneText.getText().toString());
        data.setRealName(realNameEdit.getText().toString());
        data.setIdentificationNo(idCardEdit.getText().toString());
        data.setPlatAccount("PLAT_ACCOUNT_PLACEHOLDER");
        data.setLoanPlatAccount(UserUtil.getLoanPlatAccount());
        data.setNotifyURL(WebUrls.REGISTER_NOTIFY_URL);
        // The sign info is set last, so signDate() runs on an object that already holds every
        // other field.
        data.setSignInfo(data.signDate());

        Intent intent = new Intent(this, ControllerActivity.class);
        // ControllerActivity receives type 1 and the RegisterData under the key "data"; the
        // request code for this launch is 100.
        intent.putExtra("type", 1);
        intent.putExtra("data", data);
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 100 is handled. A code extra of 88 closes this screen; any other
        // value, including -1 when the extra is absent, toasts the message extra.
        if (resultCode == 100) {
            // 获取返回值
            int code = data.getIntExtra("code", -1);
            if (code == 88) {
                finish();
            } else {
                ToastUtil.show(data.getStringExtra("message"));
            }
        }
    }

    /**
     * Starts this screen with an explicit intent and no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RealNameActivity.class);
        activity.startActivity(intent);
    }

}

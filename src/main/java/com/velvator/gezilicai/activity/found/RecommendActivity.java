/*
 * Collects a job referral (the candidate's name, phone and position, plus the referrer's name and
 * phone) and posts it as form parameters to the recruiting endpoint. The four category buttons
 * instead open RecommendDetailActivity on a fixed page address, and the call link dials the
 * hotline once CALL_PHONE is granted. A submit tap runs the empty-field checks and then
 * submitRecommend. Its network callbacks store a Message in pendingMessage and send it to handler,
 * which toasts the text and closes the screen only on success.
 */
package com.velvator.gezilicai.activity.found;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.BaseResultBean;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.UserUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Serves as the click listener for the four category buttons and the submit button; the call link
 * has its own listener.
 */
public class RecommendActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        // initView() binds views and listeners, so it must run after setContentView or every
        // findViewById lookup returns null.
        initView();
    }

    /**
     * Binds each view to its field, fills the referrer phone from the stored user and wires the
     * clicks; the fields stay null until this runs.
     */
    private void initView() {
        nameEdit = (EditText) findViewById(R.id.et_recommendName);
        phoneEdit = (EditText) findViewById(R.id.et_recommendPhone);
        positionEdit = (EditText) findViewById(R.id.et_recommendPosition);
        userNameEdit = (EditText) findViewById(R.id.tv_phone);
        phoneText = (TextView) findViewById(R.id.et_phone);
        // Concatenating with "" turns any returned value into text, so a null phone shows as the
        // word null.
        phoneText.setText(UserUtil.getPhone() + "");
        engineerButton = (Button) findViewById(R.id.btn_engineer);
        administrationButton = (Button) findViewById(R.id.btn_administration);
        marketButton = (Button) findViewById(R.id.btn_market);
        customButton = (Button) findViewById(R.id.btn_custom);
        submitButton = (Button) findViewById(R.id.btn_submit);
        engineerButton.setOnClickListener(this);
        administrationButton.setOnClickListener(this);
        marketButton.setOnClickListener(this);
        customButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        callText = (TextView) findViewById(R.id.btn_call);
        callText.setOnClickListener(new View.OnClickListener()

                                    {
                                        @Override
                                        public void onClick(View view) {
                                            // Ask for the call permission first, otherwise dial the hotline directly
                                            if (ContextCompat.checkSelfPermission(RecommendActivity.this, "android.permission.CALL_PHONE") != PackageManager
                                                    .PERMISSION_GRANTED) {
                                                // Request code 1 tags this request in the permission
                                                // result; no call is placed on this tap.
                                                android.support.v4.app.ActivityCompat.requestPermissions(RecommendActivity.this, new String[]{"android"
                                                        + ".permission.CALL_PHONE"}, 1);
                                            } else {
                                                // ACTION_CALL places the call without going through
                                                // the dialer, which is why the permission is checked
                                                // first.
                                                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-000-0000")));
                                            }
                                        }
                                    }

        );

    }

    /**
     * View references filled by initView; userNameEdit feeds the username parameter and phoneText
     * the phone parameter.
     */
    EditText nameEdit, phoneEdit, positionEdit, userNameEdit;
    Button engineerButton, administrationButton, marketButton, customButton, submitButton;
    TextView callText, phoneText;

    @Override
    public void onClick(View view) {
        // Each category button maps to one fixed page address handed to the detail screen; any
        // other id does nothing.
        switch (view.getId()) {
            case R.id.btn_engineer:
                RecommendDetailActivity.start(this, WebUrls.ENGINEER_URL);
                break;
            case R.id.btn_administration:
                RecommendDetailActivity.start(this, WebUrls.ADMINISTRATION_URL);
                break;
            case R.id.btn_market:
                RecommendDetailActivity.start(this, WebUrls.MARKET_URL);
                break;
            case R.id.btn_custom:
                RecommendDetailActivity.start(this, WebUrls.CUSTOM_URL);
                break;
            case R.id.btn_submit:
                // Fields are checked in the order candidate name, candidate phone, position,
                // referrer name, referrer phone, and the first empty one shows its own prompt and
                // stops. With the name filled and the phone blank, only the candidate-phone prompt
                // appears. Only exact emptiness fails, so a field holding a single space passes.
                if (!nameEdit.getText().toString().equals("")) {
                    if (!phoneEdit.getText().toString().equals("")) {
                        if (!positionEdit.getText().toString().equals("")) {
                            if (!userNameEdit.getText().toString().equals("")) {
                                if (!phoneText.getText().toString().equals("")) {
                                    submitRecommend();

                                } else {
                                    ToastUtil.show("请输入推您的电话");
                                }
                            } else {
                                ToastUtil.show("请输入您的姓名");
                            }
                        } else {
                            ToastUtil.show("请输入推荐职位");
                        }
                    } else {
                        ToastUtil.show("请输入被推荐人电话");
                    }
                } else {
                    ToastUtil.show("请输入被推荐人姓名");
                }
                break;
        }
    }

    /**
     * Holds the last message built by a callback; each callback assigns it and sends it at once.
     */
    private Message pendingMessage;

    private void submitRecommend() {
        // Posts the five fields as form parameters; the result arrives asynchronously in one of
        // the two callbacks below.
        OkHttpUtils.post().url(WebUrls.RECRUIT_URL)
                .addParams("recommendName", "" + nameEdit.getText().toString())
                .addParams("recommendPhone", "" + phoneEdit.getText().toString())
                .addParams("recommendPosition", "" + positionEdit.getText().toString())
                .addParams("username", "" + userNameEdit.getText().toString())
                .addParams("phone", "" + phoneText.getText().toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call request, Exception e) {
                // Network failures reuse the failure code, with the exception message as the toast
                // text.
                pendingMessage = handler.obtainMessage(4002, e.getMessage());
                pendingMessage.sendToTarget();
            }

            @Override
            public void onResponse(String response) {
                LogUtil.log(response);
                BaseResultBean bean;
                try {
                    bean = new Gson().fromJson(response, BaseResultBean.class);
                } catch (JsonSyntaxException e) {
                    bean = null;
                }
                // Code 0 counts as success, and any other code is shown as a failure using the
                // server's message; a reply that is no result (an error page, an empty body) fails.
                if (bean == null) {
                    pendingMessage = handler.obtainMessage(4002, "请稍后重试");
                } else if (bean.code == 0) {
                    pendingMessage = handler.obtainMessage(4001, bean.message);
                } else {
                    pendingMessage = handler.obtainMessage(4002, bean.message);
                }
                pendingMessage.sendToTarget();
            }
        });
    }

    // 4001: submitted successfully, 4002: submission failed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is converted with String.valueOf before toasting. On 4001, finish() closes
            // the form after the toast, while 4002 leaves it open with the entered text so the
            // user can resubmit.
            switch (msg.what) {
                case 4001:
                    ToastUtil.show(String.valueOf(msg.obj));
                    finish();
                    break;
                case 4002:
                    ToastUtil.show(String.valueOf(msg.obj));
                    break;
            }
        }
    };

    /**
     * Opens this screen from any activity; it takes no extras.
     */
    public static void start(Activity context) {
        context.startActivity(new Intent(context, RecommendActivity.class));
    }
}

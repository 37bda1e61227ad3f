/*
 * Shows the signed-in user's account page: the stored phone number, an account id and real name
 * refreshed from the server, and rows that open other account screens. onCreate binds the views,
 * then posts the user id to the refresh endpoint. The HTTP callback turns the reply into a Message
 * and sends it to messageHandler: 4001 carries the parsed bean, 4002 carries an error text.
 * messageHandler dismisses the loading dialog and either fills the views or shows a toast. Row
 * clicks all go through the single onClick switch.
 */
package com.velvator.gezilicai.activity.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.LoadingDialog;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.UserUtil;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.PersonalResultBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Row views bound in initView; the moneyMore and realName rows both open RealNameActivity.
     */
    RelativeLayout moneyMoreLayout;
    RelativeLayout realNameLayout;
    RelativeLayout bindPhoneLayout;
    RelativeLayout bindEmailLayout;
    RelativeLayout resetPwdLayout;
    TextView apiIdText;
    TextView realNameText;
    TextView phoneText;
    ImageView apiIdImage;
    ImageView realNameImage;

    /**
     * Created in initView and shown for the whole refresh request; both handler branches dismiss
     * it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        // initView() creates loadingDialog and binds every view, so it must run before
        // loadPersonalInfo(), which shows that dialog and later writes into those views.
        initView();
        loadPersonalInfo();
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        apiIdText = (TextView) findViewById(R.id.tv_apiId);
        apiIdImage = (ImageView) findViewById(R.id.iv_apiId);
        realNameText = (TextView) findViewById(R.id.tv_realName);
        realNameImage = (ImageView) findViewById(R.id.iv_realName);
        moneyMoreLayout = (RelativeLayout) findViewById(R.id.btn_moneyMore);
        moneyMoreLayout.setOnClickListener(this);
        realNameLayout = (RelativeLayout) findViewById(R.id.btn_realName);
        bindPhoneLayout = (RelativeLayout) findViewById(R.id.btn_bindPhone);
        bindEmailLayout = (RelativeLayout) findViewById(R.id.btn_bindEmail);
        resetPwdLayout = (RelativeLayout) findViewById(R.id.btn_resetPwd);
        phoneText = (TextView) findViewById(R.id.tv_phone);

        realNameLayout.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        bindEmailLayout.setOnClickListener(this);
        resetPwdLayout.setOnClickListener(this);

        // The phone number comes from locally stored user data, not from the refresh reply, so it
        // is shown before the request returns.
        phoneText.setText(UserUtil.getPhone());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The moneyMore row and the realName row lead to the same RealNameActivity.
            case R.id.btn_moneyMore:
                RealNameActivity.start(this);
                break;
            case R.id.btn_realName:
                RealNameActivity.start(this);
                break;
            case R.id.btn_bindEmail:
                BindEmailActivity.start(this);
                break;
            case R.id.btn_resetPwd:
                ResetPwdActivity.start(this);
                break;
        }

    }

    /**
     * Sends the user id as a form parameter. On code 0 the whole PersonalResultBean travels in the
     * message; on any other code only its message text does.
     */
    private void loadPersonalInfo() {
        loadingDialog.show();
        OkHttpUtils.post()
                .url(WebUrls.REFRESH_URL)
                .addParams("userId", UserUtil.getUserId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Network failures reuse the 4002 path, so the exception message is shown
                        // as a toast just like a server error text.
                        pendingMessage = messageHandler.obtainMessage(4002, e.getMessage());
                        pendingMessage.sendToTarget();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.log(response);
                        // The reply is parsed in full before code is checked, and code 0 is the
                        // only success value.
                        PersonalResultBean bean = new Gson().fromJson(response, PersonalResultBean.class);
                        if (bean.code == 0) {
                            pendingMessage = messageHandler.obtainMessage(4001, bean);
                        } else {
                            pendingMessage = messageHandler.obtainMessage(4002, bean.message);
                        }
                        pendingMessage.sendToTarget();
                    }
                });
    }

    /**
     * Holds the last message built by a callback; it is only a handoff, set and sent in the same
     * step.
     */
    private Message pendingMessage;
    /**
     * Handler created with the activity, so handleMessage runs on the thread that built the
     * activity, where touching the views is allowed.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4001:
                    loadingDialog.dismiss();
                    PersonalResultBean result = (PersonalResultBean) msg.obj;
                    // Only the first entry of array is read. An empty apiUsercustId keeps the
                    // marker image visible; any other value hides it.
                    apiIdText.setText(result.array.get(0).apiUsercustId);
                    if (!"".equals(result.array.get(0).apiUsercustId)) {
                        apiIdImage.setVisibility(View.GONE);
                    } else {
                        apiIdImage.setVisibility(View.VISIBLE);
                    }
                    realNameText.setText(result.array.get(0).realName + "");
                    // A non-empty realName hides the marker and disables the real-name row, so the
                    // verification screen can no longer be opened from that row.
                    if (!"".equals(result.array.get(0).realName)) {
                        realNameImage.setVisibility(View.GONE);
                        realNameLayout.setEnabled(false);
                    } else {
                        realNameImage.setVisibility(View.VISIBLE);
                    }

                    break;
                case 4002:
                    loadingDialog.dismiss();
                    ToastUtil.show(String.valueOf(msg.obj));
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Launches this screen from any activity with an explicit intent and no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PersonalActivity.class);
        activity.startActivity(intent);
    }
}

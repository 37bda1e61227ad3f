/*
 * Settings screen with rows for the gesture lock, feedback, sharing, a support call and logging
 * out. The lock switch and its row reflect whether a lock password is stored, and turning the
 * switch off rewrites the stored userBean JSON with an empty lockPwd. Logging out asks for
 * confirmation and posts the user id to the logout endpoint. Through messageHandler, code 0 then
 * replaces the stored user with an empty UserBean and closes the screen. Share results return
 * through onActivityResult to the share SDK, which reports to shareListener.
 */
package com.velvator.gezilicai.activity.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.util.DialogHelper;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.PrefsHelper;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.util.UserUtil;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.BaseResultBean;
import com.velvator.gezilicai.bean.UserBean;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import cn.pedant.SweetAlert.SweetAlertDialog;
import okhttp3.Call;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * lockLayout and lockSwitch are refreshed in onResume from the stored lock password;
     * editPwdText labels the gesture row as set or change.
     */
    RelativeLayout lockLayout;
    RelativeLayout gestureLockLayout;
    RelativeLayout feedbackLayout;
    RelativeLayout shareLayout;
    RelativeLayout callLayout;
    Switch lockSwitch;
    TextView editPwdText;

    private Button exitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        lockLayout = (RelativeLayout) findViewById(R.id.rl_lock);
        editPwdText = (TextView) findViewById(R.id.tv_editPwd);
        lockSwitch = (Switch) findViewById(R.id.switch_lock);
        // Only switching off acts: the stored userBean JSON is read, its lockPwd is blanked and
        // the object is written back. Switching on saves nothing here.
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    Gson gson = new Gson();
                    PrefsHelper.getInstance();
                    // Concatenating with "" makes the stored value a String for Gson;
                    // getInstance() is called before each static get and put.
                    UserBean bean = gson.fromJson("" + PrefsHelper.get("userBean", ""), UserBean.class);
                    bean.lockPwd = "";
                    PrefsHelper.getInstance();
                    PrefsHelper.put("userBean", new Gson().toJson(bean));
                }
            }
        });

        gestureLockLayout = (RelativeLayout) findViewById(R.id.btn_gestureLock);
        exitButton = (Button) findViewById(R.id.btn_exit);
        feedbackLayout = (RelativeLayout) findViewById(R.id.btn_feedback);
        shareLayout = (RelativeLayout) findViewById(R.id.btn_share);
        callLayout = (RelativeLayout) findViewById(R.id.btn_call);
        gestureLockLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gestureLock:
                GestureSettingActivity.start(this);
                break;
            case R.id.btn_feedback:
                FeedbackActivity.start(this);
                break;
            case R.id.btn_share:
                // Opens the share panel with the five listed platforms as targets and the app logo
                // bitmap as the image; shareListener reports the outcome.
                new ShareAction(this)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                        .withText("星辰财富，一款专属于你的理财神器，我已经加入星辰财富了，快一起来吧！")
                        .withTitle("星辰财富 - 全新理财神器")
                        .withTargetUrl("http://www.finance-app.example")
                        .withMedia(new UMImage(SettingActivity.this ,BitmapFactory.decodeResource(getResources(),R.mipmap.qidonglogo)))
                        .setCallback(shareListener)
                        .open();
                break;
            case R.id.btn_exit:
                // One listener only closes the dialog. The other calls logout() and then closes
                // it.
                DialogHelper.create(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("是否退出账号?")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                            }
                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The dialog closes right after the request is sent; the result arrives
                        // later as a 4003 or 4004 message.
                        logout();
                        sweetAlertDialog.cancel();
                    }
                }).show();
                break;
            case R.id.btn_call:
                // ACTION_DIAL only fills the dialer with the number and the user still places the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:4000-000-000");
                intent.setData(data);
                startActivity(intent);
                break;
        }
    }

    private void logout() {
        // Posts the user id; code 0 sends 4003, and any other code sends 4004 with the server's
        // message.
        OkHttpUtils.post()
                .url(WebUrls.LOGOUT_URL)
                .addParams("userId", UserUtil.getUserId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A network error is shown like a server refusal; the user stays
                        // logged in.
                        pendingMessage = messageHandler.obtainMessage(4004, e.getMessage());
                        pendingMessage.sendToTarget();
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtil.log(response);
                        BaseResultBean bean = new Gson().fromJson(response, BaseResultBean.class);
                        if (bean.code == 0) {
                            pendingMessage = messageHandler.obtainMessage(4003, bean.message);
                        } else {
                            pendingMessage = messageHandler.obtainMessage(4004, bean.message);
                        }
                        pendingMessage.sendToTarget();
                    }
                });
    }

    /**
     * Handoff slot set and sent in one step by each logout callback.
     */
    private Message pendingMessage;
    /**
     * Created with the activity, so handleMessage runs on its thread, where prefs, toasts and
     * finish() are used.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4003:
                    PrefsHelper.getInstance();
                    // Logging out overwrites the stored userBean with a freshly constructed
                    // UserBean rather than removing the key.
                    PrefsHelper.put("userBean", new Gson().toJson(new UserBean()));
                    ToastUtil.show("已退出账号");
                    finish();
                    break;
                case 4004:
                    ToastUtil.show(String.valueOf(msg.obj));
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // An empty stored lock password hides the lock row and unchecks the switch. setChecked
        // fires the listener when the state changes, so unchecking here also rewrites userBean
        // with an empty lockPwd.
        if (UserUtil.getLockPwd().equals("")) {
            lockLayout.setVisibility(View.GONE);
            lockSwitch.setChecked(false);
        } else {
            lockLayout.setVisibility(View.VISIBLE);
            lockSwitch.setChecked(true);
        }
        // The same test picks the gesture row label: "set" when no lock password is stored,
        // "change" when one is.
        if (UserUtil.getLockPwd().equals("")) {
            lockLayout.setVisibility(View.GONE);
            editPwdText.setText("设置手势密码");
        } else {
            lockLayout.setVisibility(View.VISIBLE);
            editPwdText.setText("修改手势密码");
        }
    }

    /**
     * Starts this screen with an explicit intent and no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK so it can finish the share started in onClick
        // and call shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each share outcome ends in a short toast: success, try again later, or cancelled.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(SettingActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(SettingActivity.this, "请稍后重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(SettingActivity.this, "您取消了分享", Toast.LENGTH_SHORT).show();
        }
    };
}

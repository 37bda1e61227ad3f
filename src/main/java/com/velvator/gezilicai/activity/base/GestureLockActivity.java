/*
 * Guards entry with the user's saved gesture password and offers logout as the way out when it is
 * forgotten. onCreate marks the window secure and hands the stored digit string to the GestureLock
 * widget as its answer. The widget reports whether a drawn gesture matched, which either opens
 * MainActivity or asks for a retry. The forget link posts a logout request whose result comes back
 * through the handler, where success wipes the stored user and leads to the login screen.
 */
package com.velvator.gezilicai.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.main.MainActivity;
import com.velvator.gezilicai.util.LogUtil;
import com.velvator.gezilicai.util.PrefsHelper;
import com.velvator.gezilicai.util.UserUtil;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.bean.BaseResultBean;
import com.velvator.gezilicai.bean.UserBean;
import com.velvator.gezilicai.widgets.GestureLock;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class GestureLockActivity extends BaseActivity {

    GestureLock gestureLock;
    TextView phoneText;
    TextView forgetButton;

    private Message message;

    String inputPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays
        // while the pattern is being drawn.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_gesture_lock);
        initView();
    }

    private void initView(){
        gestureLock = (GestureLock) findViewById(R.id.gestureLock);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        forgetButton = (TextView) findViewById(R.id.btn_forget);
        phoneText.setText("您好，" + UserUtil.getPhone());
        forgetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
            }
        });

        // The stored password is a string of single digits, one per ring; for example "1452"
        // becomes {1, 4, 5, 2}. A non-digit character makes parseInt throw and a null value fails
        // on length(); LoadingActivity only opens this screen when the value is non-null and
        // non-empty.
        inputPassword = UserUtil.getLockPwd();
        int[] answer = new int[inputPassword.length()];
        for (int i = 0; i < inputPassword.length(); i++){
            answer[i] = Integer.parseInt(String.valueOf(inputPassword.charAt(i)));
        }
        gestureLock.setAnswer(answer);
        gestureLock.setOnGestureLockViewListener(new GestureLock.OnGestureLockViewListener() {
            @Override
            public void onBlockSelected(int ringIndex) {
                inputPassword = inputPassword + ringIndex;
            }

            @Override
            public void onGestureStart() {

            }

            @Override
            public void onGestureResult(boolean matched) {
                if (matched){
                    MainActivity.start(GestureLockActivity.this);
                    finish();
                }else {
                    Toast.makeText(GestureLockActivity.this, "请重试", Toast.LENGTH_SHORT).show();
                }
                gestureLock.reset();
            }
        });
    }

    /**
     * Logout sends only the stored userId; the reply code chooses between 4001 (logged out) and
     * 4002 (show the reason).
     */
    private void logout(){
        OkHttpUtils.post().url(WebUrls.LOGOUT_URL)
                .addParams("userId", UserUtil.getUserId())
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
                            message = handler.obtainMessage(4001, result.message);
                        }else {
                            message = handler.obtainMessage(4002, result.message);
                        }
                        message.sendToTarget();
                    }
                });
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 4001:
                    // The login is cleared locally by overwriting the saved user with an empty
                    // UserBean.
                    PrefsHelper.getInstance().put("userBean", new Gson().toJson(new UserBean()));
                    // MainActivity starts first so LoginActivity lands on top of it; leaving login
                    // then returns the user to the main screen.
                    MainActivity.start(GestureLockActivity.this);
                    LoginActivity.start(GestureLockActivity.this);
                    finish();
                    break;
                case 4002:
                    Toast.makeText(GestureLockActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public static void start(Activity activity){
        activity.startActivity(new Intent(activity, GestureLockActivity.class));
    }
}

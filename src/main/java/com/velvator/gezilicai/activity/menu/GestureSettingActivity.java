/*
 * Records a new unlock gesture. The user draws it twice, and when both drawings match it is stored
 * as lockPwd inside the UserBean JSON kept under "userBean" in preferences. GestureLock reports
 * each touched node to onNodeSelected, which appends its id to firstInput until firstPattern is
 * fixed, then to secondInput. onGestureEnd promotes the buffer to a pattern and compares the two.
 * The four string fields are the shared state, an empty string marks a stage not yet reached, and
 * the reset button clears all four.
 */
package com.velvator.gezilicai.activity.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.util.PrefsHelper;
import com.velvator.gezilicai.util.ToastUtil;
import com.velvator.gezilicai.base.BaseActivity;
import com.velvator.gezilicai.bean.UserBean;
import com.velvator.gezilicai.widgets.GestureLock;
import com.google.gson.Gson;

public class GestureSettingActivity extends BaseActivity {
    TextView tipView;
    TextView resetButton;
    GestureLock gestureLock;
    String firstInput = "";
    String firstPattern = "";
    String secondInput = "";
    String secondPattern = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and recent-apps thumbnails while the
        // pattern is drawn.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_gesture_setting);
        initView();
    }

    private void initView() {
        tipView = findViewById(R.id.tv_prompt);
        resetButton = findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstInput = "";
                firstPattern = "";
                secondInput = "";
                secondPattern = "";
                tipView.setText("请滑动绘制新密码");
            }
        });
        gestureLock = findViewById(R.id.gestureLock);
        gestureLock.setOnGestureLockViewListener(new GestureLock.OnGestureLockViewListener() {
            @Override
            public void onGestureStart() {
            }

            // The pattern is drawn twice; it is saved only if both drawings match
            @Override
            public void onGestureEnd(boolean resultBoolean) {
                // The drawn path is cleared on every release, before the input is judged.
                gestureLock.reset();
                // The first drawing must give more than three characters: nodes 1, 2, 5, 8 give
                // "1258" and pass, while 1, 2, 5 give "125" and fail. Once firstPattern is set
                // this test is skipped, so the confirmation has no minimum.
                if (firstInput.length() > 3 || !firstPattern.equals("")) {
                    if (firstPattern.equals("")) {
                        firstPattern = firstInput;
                        firstInput = "";
                        tipView.setText("请确认密码");
                    } else {
                        if (secondPattern.equals("")) {
                            secondPattern = secondInput;
                            secondInput = "";
                            // Example: "1258" then "1259" fails, clears all four fields and starts
                            // over at the first drawing.
                            if (secondPattern.equals(firstPattern)) {
                                Gson gson = new Gson();
                                PrefsHelper.init();
                                // The stored JSON is read and only lockPwd is replaced. The whole
                                // object is then written back under the same key, so other
                                // UserBean fields are kept as read.
                                UserBean user = gson.fromJson("" + PrefsHelper.get("userBean", ""), UserBean.class);
                                user.lockPwd = secondPattern;
                                PrefsHelper.init();
                                PrefsHelper.put("userBean", new Gson().toJson(user));
                                finish();
                            } else {
                                firstInput = "";
                                firstPattern = "";
                                secondInput = "";
                                secondPattern = "";
                                tipView.setText("请滑动绘制新密码");
                                ToastUtil.show("两次密码不一致，请重新设置");
                            }
                        }
                    }
                } else {
                    firstInput = "";
                    // The short first attempt is thrown away; firstPattern is still empty, so the
                    // next drawing is again the first one.
                    ToastUtil.show("请链接至少四个点");
                }
            }

            @Override
            public void onNodeSelected(int id) {
                // Ids are joined as decimal text with no separator; length checks count
                // characters, not nodes.
                if (firstPattern.equals("")) {
                    firstInput = firstInput + id;
                } else {
                    if (secondPattern.equals("")) {
                        secondInput = secondInput + id;
                    }
                }
            }
        });
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, GestureSettingActivity.class));
    }
}

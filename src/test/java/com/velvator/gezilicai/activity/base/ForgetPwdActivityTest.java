package com.velvator.gezilicai.activity.base;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.velvator.gezilicai.activity.base.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.util.UserUtil;
import com.velvator.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    private AppServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
    }

    @Test
    public void fromLogin_codeThenNewPassword_thenLogsInWithItAndNotTheOld() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forget).performClick();
        Intent toForget = shadowOf(login).getNextStartedActivity();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, toForget).setup().get();

        type(forget, R.id.et_phone, "13800000002");
        forget.findViewById(R.id.btn_code).performClick();
        waitUntil(() -> server.state().codes.containsKey("13800000002"));
        type(forget, R.id.et_code, server.state().codes.get("13800000002"));
        type(forget, R.id.et_pwd, "reset2024");
        type(forget, R.id.et_confirm, "reset2024");
        forget.findViewById(R.id.btn_submit).performClick();
        waitUntil(forget::isFinishing);

        type(login, R.id.et_phone, "13800000002");
        type(login, R.id.et_pwd, "abc12345");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_pwd, "reset2024");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        assertEquals("13800000002", UserUtil.getPhone());
    }
}

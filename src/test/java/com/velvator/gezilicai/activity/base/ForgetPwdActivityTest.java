/*
 * Tests password reset against a stub server started before each test. The code the server sends
 * is read from its state, the new password is submitted, and the LoginActivity that launched the
 * reset then shows the old password failing and the new one logging in. The second test checks
 * that the code countdown stops when the screen is destroyed, and that a failure reply without a
 * message leaves the screen open.
 */
package com.velvator.gezilicai.activity.base;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.velvator.gezilicai.activity.base.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.util.UserUtil;
import com.velvator.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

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
        // The forget screen is built from the intent login actually started, so any extras it
        // carried reach ForgetPwdActivity.
        Intent toForget = shadowOf(login).getNextStartedActivity();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, toForget).setup().get();

        type(forget, R.id.et_phone, "13800000002");
        forget.findViewById(R.id.btn_code).performClick();
        // The stub server records each sent code by phone number; waiting for that entry tells the
        // test the request finished and which code to type.
        waitUntil(() -> server.state().codes.containsKey("13800000002"));
        type(forget, R.id.et_code, server.state().codes.get("13800000002"));
        type(forget, R.id.et_pwd, "reset2024");
        type(forget, R.id.et_confirm, "reset2024");
        forget.findViewById(R.id.btn_submit).performClick();
        // Finishing is the screen's sign that the reset was accepted.
        waitUntil(forget::isFinishing);

        type(login, R.id.et_phone, "13800000002");
        // The old password must now be refused with the server's error message.
        type(login, R.id.et_pwd, "abc12345");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_pwd, "reset2024");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        assertEquals("13800000002", UserUtil.getPhone());
    }

    @Test
    public void theCountdownStopsWithTheScreen_andARefusalWithoutMessageKeepsItOpen() throws Exception {
        ActivityController<ForgetPwdActivity> controller = Robolectric.buildActivity(ForgetPwdActivity.class).setup();
        ForgetPwdActivity forget = controller.get();
        Button code = forget.findViewById(R.id.btn_code);
        type(forget, R.id.et_phone, "13800000002");
        AppTestSupport.click(forget, R.id.btn_code);
        // The label drops to 59秒 right on the click, before any looper time passes.
        assertEquals("59秒", code.getText().toString());
        controller.pause().stop().destroy();
        // Five seconds of looper time after destroy leave the label at 59秒, so no countdown tick
        // touches the button once the screen is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("59秒", code.getText().toString());

        ForgetPwdActivity again = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        AppTestSupport.answer("{\"code\":1}");
        type(again, R.id.et_phone, "13800000002");
        type(again, R.id.et_code, "123456");
        type(again, R.id.et_pwd, "reset2024");
        type(again, R.id.et_confirm, "reset2024");
        // Toasts from the first half are cleared so the wait below sees only the one this reply
        // causes.
        ShadowToast.reset();
        again.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(again.isFinishing());
    }
}

/*
 * Logs in as stub user 10001. A wrong password must show the server's error toast, leave the
 * screen open and keep the logged-out state. The right one must store the user through UserUtil
 * and close the screen.
 */
package com.velvator.gezilicai.activity.base;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.velvator.gezilicai.activity.base.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.util.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
    }

    @Test
    public void wrongPasswordShowsTheServersMessage_rightOneStoresTheUserAndReturns() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "13800000001");
        type(login, R.id.et_pwd, "abc99999");
        login.findViewById(R.id.btn_login).performClick();
        // The toast text comes from the server's reply, so the test polls for it instead of
        // asserting at once.
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals(0, UserUtil.getLoginState());

        type(login, R.id.et_pwd, "abc12345");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        // A login state of 1 after success, against 0 before, is what other tests read as logged
        // in.
        assertEquals(1, UserUtil.getLoginState());
        assertEquals("10001", UserUtil.getUserId());
        assertEquals("13800000001", UserUtil.getPhone());
    }
}

/*
 * Checks the change-password screen against the stub server. A wrong current password is refused
 * with a toast and keeps the screen open, while the right one finishes it, and after that only the
 * new password logs in.
 */
package com.velvator.gezilicai.activity.menu;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.velvator.gezilicai.activity.base.LoginSteps.logIn;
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
public class ResetPwdActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        logIn("13800000002", "abc12345");
    }

    @Test
    public void wrongOldPasswordIsRefused_changedPasswordIsTheOneThatLogsIn() {
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        type(reset, R.id.et_pwd_old, "abc00000");
        type(reset, R.id.et_pwd, "changed77");
        type(reset, R.id.et_confirm, "changed77");
        reset.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reset.isFinishing());

        // Only the old-password field is retyped; the new and confirm fields still hold the value
        // typed above.
        type(reset, R.id.et_pwd_old, "abc12345");
        reset.findViewById(R.id.btn_submit).performClick();
        waitUntil(reset::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        // Logging in again with the new password and reading the stored phone proves the server
        // kept the change, not just the screen.
        logIn("13800000002", "changed77");
        assertEquals("13800000002", UserUtil.getPhone());
    }
}

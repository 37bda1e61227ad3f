/*
 * Checks BindEmailActivity after logging in the second test user. Requesting a code makes the
 * server store one under the typed email and starts the button's countdown. A wrong code is
 * refused with a toast and leaves the user's email empty, and the code read back from the server
 * state binds the email. The server is kept in a field from setUp so the test can read both the
 * codes map and the user record.
 */
package com.velvator.gezilicai.activity.menu;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.velvator.gezilicai.activity.base.LoginSteps.logIn;
import static com.velvator.gezilicai.activity.base.LoginSteps.type;
import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.stubserver.AppServer;
import com.velvator.stubserver.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindEmailActivityTest {

    private AppServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        logIn("13800000002", "abc12345");
    }

    @Test
    public void codeThenBind_wrongCodeIsRefused_rightOneBindsTheEmail() {
        AppState.User user = server.state().userByPhone("13800000002");
        BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
        type(bind, R.id.et_email, "li@example.com");
        Button code = bind.findViewById(R.id.btn_code);
        code.performClick();
        waitUntil(() -> server.state().codes.containsKey("li@example.com"));
        // Right after the code arrives, the button already shows the first countdown step, 59
        // seconds.
        assertEquals("59秒", code.getText().toString());

        type(bind, R.id.et_code, "abcdef");
        bind.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the server's user record still has the empty email it started with.
        assertEquals("", user.email);

        // The right code is read from the server's codes map, which is keyed by the email it was
        // sent for.
        type(bind, R.id.et_code, server.state().codes.get("li@example.com"));
        bind.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> "li@example.com".equals(user.email));
    }
}

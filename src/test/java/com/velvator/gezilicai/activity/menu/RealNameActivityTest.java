/*
 * Drives the real-name screen end to end against the stub app server and payment gateway. A
 * logged-in user submits a name and ID number, the server records it, and the screen hands off to
 * the gateway module's ControllerActivity to open an account. The test then replays the module's
 * result codes. One code shows the returned message and keeps the screen open, and another closes
 * it.
 */
package com.velvator.gezilicai.activity.menu;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.velvator.gezilicai.activity.base.LoginSteps.logIn;
import static com.velvator.gezilicai.activity.base.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.stubserver.AppServer;
import com.velvator.stubserver.AppState;
import com.zentetec.more.activity.ControllerActivity;
import com.zentetec.more.bean.RegisterData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealNameActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.startGateway();
        logIn("13800000002", "abc12345");
    }

    @Test
    public void saved_thenTheModuleOpensTheAccount_88ClosesOtherwiseTheMessageShows() {
        RealNameActivity realName = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        assertEquals("13800000002", ((TextView) realName.findViewById(R.id.tv_phone)).getText().toString());
        type(realName, R.id.et_realName, "王芳");
        type(realName, R.id.et_idCard, "110101199204043328");
        realName.findViewById(R.id.btn_submit).performClick();
        // The save is asynchronous, so the test waits on the started-for-result queue. Peek leaves
        // the entry in place, so getNextStartedActivityForResult below still returns it.
        waitUntil(() -> shadowOf(realName).peekNextStartedActivityForResult() != null);
        AppState.User user = server.state().userByPhone("13800000002");
        assertEquals("王芳", user.realName);

        IntentForResult toModule = shadowOf(realName).getNextStartedActivityForResult();
        assertEquals(ControllerActivity.class.getName(), toModule.intent.getComponent().getClassName());
        assertEquals(1, toModule.intent.getIntExtra("type", -1));
        RegisterData data = (RegisterData) toModule.intent.getSerializableExtra("data");
        assertNull(data.signParam());
        // Launching the module from the captured intent shows that the intent is enough on its
        // own: the controller starts its next screen and stays open.
        ControllerActivity controller = Robolectric.buildActivity(ControllerActivity.class, toModule.intent).setup().get();
        waitUntil(() -> shadowOf(controller).peekNextStartedActivityForResult() != null);
        assertFalse(controller.isFinishing());

        // Request code 100 must match the one the screen used. A result with code 89 carries a
        // message that is toasted while the screen stays open, whereas code 88 finishes it.
        shadowOf(realName).receiveResult(toModule.intent, 100,
                new Intent().putExtra("code", 89).putExtra("message", "开户未完成"));
        assertEquals("开户未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(realName.isFinishing());
        shadowOf(realName).receiveResult(toModule.intent, 100, new Intent().putExtra("code", 88));
        assertTrue(realName.isFinishing());
    }
}

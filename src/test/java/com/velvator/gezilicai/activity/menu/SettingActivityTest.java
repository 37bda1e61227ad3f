/*
 * Exercises the settings screen after a login: the share sheet, the service-number call button and
 * the feedback form opened from it. setUp builds the screen fresh for each test against a new stub
 * server. The feedback tests check both a reply that ends the form and one that leaves it open.
 */
package com.velvator.gezilicai.activity.menu;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.velvator.gezilicai.activity.base.LoginSteps.logIn;
import static com.velvator.gezilicai.activity.base.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private AppServer server;
    private SettingActivity setting;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
        logIn("13800000001", "abc12345");
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void shareSheet_offersFivePlatforms_andWeChatAnswersNotInstalled() {
        setting.findViewById(R.id.btn_share).performClick();
        ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(5, board.getItems().length);
        board.clickOnItem(0);
        // Idling the main looper runs the work posted by the tap; without it the toast below would
        // not have appeared yet.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void call_opensTheDialerWithTheServiceNumber() {
        setting.findViewById(R.id.btn_call).performClick();
        // ACTION_DIAL only opens the dialer with the number filled in and places no call.
        Intent dial = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000-000-000", dial.getDataString());
    }

    @Test
    public void feedback_isSentAndTheScreenCloses() {
        setting.findViewById(R.id.btn_feedback).performClick();
        // The form is launched from the intent the settings screen started, so the test covers the
        // button's wiring as well as the form.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        type(feedback, R.id.et_phone, "13800000001");
        type(feedback, R.id.et_email, "zhangwei@example.com");
        type(feedback, R.id.et_content, "希望增加更多短期项目");
        feedback.findViewById(R.id.btn_submit).performClick();
        waitUntil(feedback::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // One stored entry confirms the server received exactly this one submission.
        assertEquals(1, server.state().feedback.size());
    }

    @Test
    public void feedback_refusedWithoutMessage_staysOpen() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The stubbed reply holds code 1 and no message field, a refusal the form must survive
        // without closing.
        AppTestSupport.answer("{\"code\":1}");
        type(feedback, R.id.et_phone, "13800000001");
        type(feedback, R.id.et_email, "zhangwei@example.com");
        type(feedback, R.id.et_content, "希望增加更多短期项目");
        // Clearing earlier toasts means the wait below ends only on a toast raised by this submit.
        ShadowToast.reset();
        feedback.findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(feedback.isFinishing());
    }
}

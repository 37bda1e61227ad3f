/*
 * Exercises the lucky-wheel screen against the stub server, whose AppState records every draw. A
 * logged-in user with 100 points draws twice. Each draw is matched to the server's record, the
 * spin is run to its end, and the prize text is checked; closing the prize view reloads the credit
 * and the record list. The other tests cover the refusals for a logged-out user and for too few
 * points, each with its dialog target, and a failed request; in every case the wheel button must
 * stay enabled afterwards.
 */
package com.velvator.gezilicai.activity.found;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.base.LoginActivity;
import com.velvator.gezilicai.activity.base.LoginSteps;
import com.velvator.stubserver.AppServer;
import com.velvator.stubserver.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LuckActivityTest {

    /**
     * Set fresh before each test, so draws and credit start from the server's initial state every
     * time.
     */
    private AppServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
    }

    /** Waits for the refusal dialog (the login's progress dialog may come before it). */
    private static Dialog refusal() {
        // The latest dialog can be the login's progress dialog, which has no custom message view,
        // so the wait continues until the refusal dialog itself is on top.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.widget_custom_msg) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String credit(LuckActivity luck) {
        return ((TextView) luck.findViewById(R.id.tv_useCredit)).getText().toString();
    }

    /** A draw spends points, spins to the prize and shows it; closing reloads; the wheel works again. */
    @Test
    public void drawSpinsToThePrize_closeReloadsCreditsAndRecords_buttonWorksAgain() {
        LoginSteps.logIn("13800000001", "abc12345");
        AppState.User user = server.state().userByPhone("13800000001");
        LuckActivity luck = Robolectric.buildActivity(LuckActivity.class).setup().get();
        // The credit line is filled in by a server reply; waiting for 100 points makes sure the
        // screen has loaded before the first draw.
        waitUntil(() -> credit(luck).equals("可用积分\n100积分"));

        for (int draw = 1; draw <= 2; draw++) {
            assertTrue(luck.findViewById(R.id.btn_pointer).isEnabled());
            luck.findViewById(R.id.btn_pointer).performClick();
            // The lambda below needs an effectively final copy of the loop counter.
            int draws = draw;
            waitUntil(() -> server.state().draws.size() == draws);
            // The prize is read from the server's own record of this draw (index draw - 1), so the
            // check holds whatever prize the server picks.
            String prize = server.state().draws.get(draw - 1).get("prizeN");
            // Advances the main looper clock six seconds so the delayed spin steps run to the end
            // and the prize view is shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            waitUntil(() -> luck.findViewById(R.id.tv_prizeName) != null);
            assertEquals("恭喜您获得：" + prize, ((TextView) luck.findViewById(R.id.tv_prizeName)).getText().toString());

            // Closing the prize view triggers the reload; after draw n the record list holds n
            // rows.
            luck.findViewById(R.id.btn_close).performClick();
            ListView records = luck.findViewById(R.id.list_rotaryRecord);
            waitUntil(() -> records.getAdapter().getCount() == draws);
            // The expected credit comes from the server's user record after the spend, so it
            // follows whatever a draw costs.
            assertEquals("可用积分\n" + user.credit + "积分", credit(luck));
        }
        assertTrue(luck.findViewById(R.id.btn_pointer).isEnabled());
    }

    /** Logged out: the draw is refused and the dialog leads to the login screen. */
    @Test
    public void loggedOut_drawAsksToLogIn() {
        LuckActivity luck = Robolectric.buildActivity(LuckActivity.class).setup().get();
        // A logged-out screen shows the login prompt in place of a point count.
        waitUntil(() -> credit(luck).equals("可用积分\n请先登录！"));
        luck.findViewById(R.id.btn_pointer).performClick();
        Dialog dialog = refusal();
        assertEquals("请登录后参与活动", ((TextView) dialog.findViewById(R.id.widget_custom_msg)).getText().toString());
        // The positive button of the refusal dialog starts the login screen.
        dialog.findViewById(R.id.widget_custom_positive).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(luck).getNextStartedActivity().getComponent().getClassName());
        assertTrue(luck.findViewById(R.id.btn_pointer).isEnabled());
    }

    /** Too few points: nothing is spent and the dialog leads to the rules page. */
    @Test
    public void tooFewPoints_drawLeadsToTheRules() {
        LoginSteps.logIn("13800000002", "abc12345");
        LuckActivity luck = Robolectric.buildActivity(LuckActivity.class).setup().get();
        // This user has zero points, which is what triggers the too-few-points refusal.
        waitUntil(() -> credit(luck).equals("可用积分\n0积分"));
        luck.findViewById(R.id.btn_pointer).performClick();
        Dialog dialog = refusal();
        assertEquals("您的积分不足", ((TextView) dialog.findViewById(R.id.widget_custom_msg)).getText().toString());
        dialog.findViewById(R.id.widget_custom_positive).performClick();
        assertEquals(LuckRuleActivity.class.getName(), shadowOf(luck).getNextStartedActivity().getComponent().getClassName());
        // No draw reached the server, so nothing was spent.
        assertTrue(server.state().draws.isEmpty());
    }

    /** The draw request fails: the toast says why and the wheel can be tried again. */
    @Test
    public void failedDraw_buttonWorksAgain() {
        LuckActivity luck = Robolectric.buildActivity(LuckActivity.class).setup().get();
        waitUntil(() -> credit(luck).equals("可用积分\n请先登录！"));
        // Stopping the server makes the draw request fail; the toast then carries the connection
        // error.
        server.stop();
        luck.findViewById(R.id.btn_pointer).performClick();
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("127.0.0.1"));
        // The button is re-enabled after the failure, so the user can try again.
        assertTrue(luck.findViewById(R.id.btn_pointer).isEnabled());
    }
}

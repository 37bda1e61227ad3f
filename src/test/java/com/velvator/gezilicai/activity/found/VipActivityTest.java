/*
 * Tests the VIP screen for a logged-in user against the stub server. Contribution and the distance
 * to the next level load from the server. An upgrade goes through the shared dialog helper: pick a
 * level, check the price, confirm. The server records the new level and charges the balance. The
 * rules screen gets the current level in its intent, upgrades the same way and then closes. A
 * logged-out user is sent to login.
 */
package com.velvator.gezilicai.activity.found;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    private AppServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
    }

    /** Picks a level in the upgrade dialog and confirms the price shown. */
    private static void upgrade(Activity screen, int checkBox, String price) {
        screen.findViewById(R.id.btn_upgrade).performClick();
        // The upgrade dialog is the latest one shown after the button click, and all the later
        // clicks happen inside it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(checkBox).performClick();
        dialog.findViewById(R.id.btn_next).performClick();
        // The price is checked on the second step, after the level box is ticked and next is
        // pressed, and before confirming.
        assertEquals("需要支付：¥" + price, ((TextView) dialog.findViewById(R.id.tv_need)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    /** VIP: level and contribution show; an upgrade is paid and raises the level; the rules page upgrades too. */
    @Test
    public void upgradeIsPaidAndRaisesTheLevel_rulesPageUpgradesToo() {
        LoginSteps.logIn("13800000001", "abc12345");
        AppState.User user = server.state().userByPhone("13800000001");
        Activity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        TextView distance = vip.findViewById(R.id.tv_dis);
        // A contribution of 23000 with 77000 still missing puts the V1 threshold at 100000.
        waitUntil(() -> distance.getText().toString().equals("距离V1还需要77000.00贡献值"));
        assertEquals("张伟", ((TextView) vip.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("您当前的贡献值为：23000.00贡献值", ((TextView) vip.findViewById(R.id.tv_value)).getText().toString());

        upgrade(vip, R.id.chk_2, "240元");
        // After upgrading to level 2, the missing 477000 against the same 23000 puts the V3
        // threshold at 500000.
        waitUntil(() -> distance.getText().toString().equals("距离V3还需要477000.00贡献值"));
        assertEquals("2", user.vipStatus);
        // The payment comes out of the user's balance on the server; AppState.money formats it to
        // two decimals.
        assertEquals("12340.50", AppState.money(user.balance));

        vip.findViewById(R.id.btn_rule).performClick();
        Intent rules = shadowOf(vip).getNextStartedActivity();
        // The rules screen receives the current level, 2, as the vipLevel string extra.
        assertEquals("2", rules.getStringExtra("vipLevel"));
        Activity rule = Robolectric.buildActivity(VipRuleActivity.class, rules).setup().get();
        upgrade(rule, R.id.chk_5, "360元");
        waitUntil(rule::isFinishing);
        assertEquals("5", user.vipStatus);
        // The rules screen closes after a successful upgrade and confirms the new level in a
        // toast.
        assertEquals("升级成功，您已是VIP5会员", ShadowToast.getTextOfLatestToast());
    }

    /** Logged out: the screen hands over to the login screen. */
    @Test
    public void loggedOut_opensLoginAndCloses() {
        Activity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        // Without a login the screen finishes itself, and the login screen is the activity it
        // started.
        waitUntil(vip::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
    }
}

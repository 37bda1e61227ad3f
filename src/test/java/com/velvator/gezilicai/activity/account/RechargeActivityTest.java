/*
 * Exercises the recharge screen and the payment module it hands off to. The screen gets an order
 * from the stub server and starts ControllerActivity with a type code and the order data. That
 * activity opens the module's own page, whose outcome comes back to the still-open recharge
 * screen. The tests cover an unpaid order, the authorization detour, the real-name check and an
 * error reply on the record list, each after logging in so requests carry a user the stub server
 * knows.
 */
package com.velvator.gezilicai.activity.account;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.velvator.gezilicai.AppTestSupport.click;
import static com.velvator.gezilicai.AppTestSupport.opened;
import static com.velvator.gezilicai.AppTestSupport.closed;
import static com.velvator.gezilicai.activity.account.Money.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.menu.RealNameActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.stubserver.AppServer;
import com.zentetec.more.activity.AuthorizationActivity;
import com.zentetec.more.activity.ControllerActivity;
import com.zentetec.more.bean.RechargeData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    private static RechargeActivity open() {
        // The balance extra travels on an explicit intent; the throwaway host activity only serves
        // as the Context that builds it.
        Intent intent = new Intent(Robolectric.setupActivity(Activity.class), RechargeActivity.class)
                .putExtra("balance", "12580.50");
        return Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
    }

    /**
     * Everything after the tap depends on the stub server's reply to this amount.
     */
    private static void recharge(RechargeActivity screen, String amount) {
        ((EditText) screen.findViewById(R.id.et_account)).setText(amount);
        click(screen, R.id.btn_recharge);
    }

    @Test
    public void unpaidRecharge_comesBackToTheScreen_andIsListed() throws Exception {
        Money.login(Money.USER);
        RechargeActivity screen = open();
        recharge(screen, "100");

        ControllerActivity controller = opened(screen, ControllerActivity.class);
        RechargeData data = (RechargeData) controller.getIntent().getSerializableExtra("data");
        // The recharge page is selected by type 2; the authorization test expects 5 and the
        // withdrawal test 3.
        assertEquals(2, controller.getIntent().getIntExtra("type", 0));
        // R1001 is the order number the stub server's first order carries, checked again after
        // authorization.
        assertEquals("R1001", data.getOrderno());
        com.zentetec.more.activity.RechargeActivity pay = opened(controller, com.zentetec.more.activity.RechargeActivity.class);
        ((EditText) pay.findViewById(com.zentetec.more.R.id.message).findViewById(com.zentetec.more.R.id.code_text)).setText("123456");
        click(pay, 4);
        // Closing the payment page unpaid returns to the recharge screen with a toast, and that
        // screen must not finish.
        closed(pay);
        assertEquals("交易未支付", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        click(screen, R.id.btn_record);
        RechargeRecordActivity records = opened(screen, RechargeRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.list_record);
        // The record list loads asynchronously, so the test awaits its single row before reading
        // it.
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // The amount is shown with two decimals: the 100 typed reads 100.00.
        assertEquals("100.00", text(Money.row(list, 0), R.id.tv_type1));
        assertEquals("未支付", text(Money.row(list, 0), R.id.tv_type3));

        click(screen, R.id.btn_quota);
        QuotaActivity quota = opened(screen, QuotaActivity.class);
        // The quota button opens a screen whose WebView loads the bank limit page.
        assertEquals(WebUrls.BANK_LIMIT_URL, shadowOf(quota.webView).getLastLoadedUrl());
    }

    @Test
    public void unauthorizedUser_authorizesThenRechargesAgain() throws Exception {
        AppServer server = Money.login(Money.USER);
        // Clearing the stub user's authorized flag makes the recharge reply call for
        // authorization, which the screen shows as a dialog.
        server.state().userById(Money.USER).authorized = false;
        RechargeActivity screen = open();
        recharge(screen, "50");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // Confirming the SweetAlert dialog is what starts ControllerActivity in authorization
        // mode.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        ControllerActivity controller = opened(screen, ControllerActivity.class);
        assertEquals(5, controller.getIntent().getIntExtra("type", 0));
        AuthorizationActivity auth = opened(controller, AuthorizationActivity.class);
        ((EditText) auth.findViewById(com.zentetec.more.R.id.password).findViewById(com.zentetec.more.R.id.name_text)).setText("pay123");
        click(auth, 3);
        closed(auth);

        // After authorization the screen starts a second ControllerActivity on its own, now with
        // type 2 and the same order number. Only one order exists, holding the 50 typed.
        ControllerActivity again = opened(screen, ControllerActivity.class);
        assertEquals(2, again.getIntent().getIntExtra("type", 0));
        assertEquals("R1001", ((RechargeData) again.getIntent().getSerializableExtra("data")).getOrderno());
        assertEquals(50, server.state().orders.get(0).amount, 0);
    }

    @Test
    public void userWithoutRealName_isSentToRealName() throws Exception {
        // User 10002 lacks real-name verification on the stub server, so the recharge is turned
        // away with a toast and the real-name screen.
        Money.login("10002");
        RechargeActivity screen = open();
        recharge(screen, "10");
        opened(screen, RealNameActivity.class);
        assertEquals("请先实名认证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordsError_withoutAMessage_isShown() throws Exception {
        AppServer server = Money.login(Money.USER);
        RechargeActivity screen = open();
        // The canned reply for the record URL has a failure code and no message field; the list
        // screen must still show exactly one toast.
        AppTestSupport.answer("{\"code\":1}", WebUrls.RECHARGE_RECORD_URL);
        click(screen, R.id.btn_record);
        opened(screen, RechargeRecordActivity.class);
        // The toast count is read only after AppTestSupport.settled returns, so pending replies
        // have been handled.
        AppTestSupport.settled();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}

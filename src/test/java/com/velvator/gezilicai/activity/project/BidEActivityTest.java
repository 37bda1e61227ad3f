/*
 * Tests the experience-loan bid screen, which pays with a voucher instead of an entered sum. The
 * user is marked unauthorized on the server, so the first bid opens the gateway's authorization
 * screen instead of investing. Only after authorizing does a second bid succeed and close the
 * screen. A second test stubs a null answer for the detail request and checks that a toast appears
 * and the screen stays up.
 */
package com.velvator.gezilicai.activity.project;

import static com.velvator.gezilicai.AppTestSupport.startServer;
import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.velvator.gezilicai.activity.base.LoginSteps.logIn;
import static com.velvator.gezilicai.AppTestSupport.click;
import static com.velvator.gezilicai.AppTestSupport.closed;
import static com.velvator.gezilicai.activity.project.InvestSteps.host;
import static com.velvator.gezilicai.AppTestSupport.opened;
import static com.velvator.gezilicai.activity.project.InvestSteps.rows;
import static com.velvator.gezilicai.AppTestSupport.startGateway;
import static com.velvator.gezilicai.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.menu.CouponActivity;
import com.velvator.stubserver.AppServer;
import com.zentetec.more.activity.AuthorizationActivity;
import com.zentetec.more.activity.ControllerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BidEActivityTest {

    @Test
    public void invest_withVoucher_authorizesFirst() throws Exception {
        AppServer server = startServer();
        startGateway();
        // Cleared before login so the screen sees an unauthorized account from the start.
        server.state().userById("10001").authorized = false;
        logIn("13800000001", "abc12345");
        // as the projects tab opens the seeded experience loan 1014 (type "120")
        Activity host = host();
        BidEActivity.start(host, "1014", "新手体验标", "8.0%", "3天", "100万", "1000", "20", "20.00",
                "800000", "到期还本付息", "", "", "1");
        BidEActivity bid = opened(host, BidEActivity.class);

        click(bid, R.id.btn_coupon);
        CouponActivity vouchers = opened(bid, CouponActivity.class);
        // Exactly one voucher row is expected; tapping its image area selects it and closes the
        // list.
        waitUntil(() -> rows(vouchers, R.id.list_coupon) != null && rows(vouchers, R.id.list_coupon).getCount() == 1);
        rows(vouchers, R.id.list_coupon).getView(0, null, null).findViewById(R.id.imageView).performClick();
        closed(vouchers);
        // The prompt shows the yield of the chosen voucher once the list returns to the bid
        // screen.
        assertEquals("您本次可获得的收益是：3.29元", ((TextView) bid.findViewById(R.id.tv_prompt)).getText().toString());

        // Without authorization the bid goes to the module's authorization screen, not to payment.
        click(bid, R.id.btn_bid);
        ControllerActivity controller = opened(bid, ControllerActivity.class);
        AuthorizationActivity auth = opened(controller, AuthorizationActivity.class);
        type(auth.findViewById(R.id.password), R.id.name_text, "pay123");
        click(auth, 3);
        closed(auth);

        // The second tap, now authorized, invests directly and finishes the screen.
        click(bid, R.id.btn_bid);
        waitUntil(bid::isFinishing);
        assertEquals("投资成功", ShadowToast.getTextOfLatestToast());
        assertEquals(205000, server.state().loan(1014).accountYes);
    }

    @Test
    public void aDetailThatTimesOut_isToldWithoutACrash() {
        startServer();
        // With a null answer the detail request gets no usable reply, yet a toast must still
        // appear and the screen must stay open.
        AppTestSupport.answer(null);
        Activity host = host();
        BidEActivity.start(host, "1014", "新手体验标", "8.0%", "3天", "100万", "1000", "20", "20.00",
                "800000", "到期还本付息", "", "", "1");
        BidEActivity bid = opened(host, BidEActivity.class);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertFalse(bid.isFinishing());
    }
}

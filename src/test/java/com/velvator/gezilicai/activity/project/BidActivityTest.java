/*
 * Tests the ordinary loan bid screen against the stub app server and payment gateway. open()
 * starts the screen from a bare host activity with the seeded loan's fields, and loaded() waits
 * for the balance hint, which marks the data as fetched. The tests cover a full red-packet
 * investment paid through the gateway module, a sum above the balance, an amount too large for an
 * int, a failed detail load and a user without real-name verification. They check both the screen
 * flow and the server totals.
 */
package com.velvator.gezilicai.activity.project;

import static com.velvator.gezilicai.AppTestSupport.startServer;
import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.velvator.gezilicai.activity.base.LoginSteps.logIn;
import static com.velvator.gezilicai.AppTestSupport.click;
import static com.velvator.gezilicai.AppTestSupport.clickDialog;
import static com.velvator.gezilicai.AppTestSupport.closed;
import static com.velvator.gezilicai.activity.project.InvestSteps.host;
import static com.velvator.gezilicai.AppTestSupport.opened;
import static com.velvator.gezilicai.activity.project.InvestSteps.rows;
import static com.velvator.gezilicai.AppTestSupport.startGateway;
import static com.velvator.gezilicai.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.account.RechargeActivity;
import com.velvator.gezilicai.activity.found.CalculatorActivity;
import com.velvator.gezilicai.activity.menu.CouponActivity;
import com.velvator.gezilicai.activity.menu.RealNameActivity;
import com.velvator.gezilicai.bean.ProjectDetailResultBean;
import com.velvator.stubserver.AppServer;
import com.velvator.stubserver.AppState;
import com.velvator.stubserver.GatewayServer;
import com.zentetec.more.activity.AccountActivity;
import com.zentetec.more.activity.ControllerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BidActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        startGateway();
    }

    /** BidActivity opened as the projects tab opens the seeded loan 1001 (稳盈宝101期). */
    static BidActivity open() {
        Activity host = host();
        BidActivity.start(host, "1001", "稳盈宝101期", "9.2%", "6个月", "10万", "100", "15", "15.00",
                "85000", "按月付息，到期还本", "", "", "1");
        return opened(host, BidActivity.class);
    }

    private static EditText loaded(BidActivity bid, String balance) {
        EditText money = bid.findViewById(R.id.et_money);
        // Prefixing an empty string turns a missing hint into the text "null" instead of throwing,
        // so the wait keeps polling until the hint is set.
        waitUntil(() -> ("账户可用" + balance + "元").equals("" + money.getHint()));
        return money;
    }

    @Test
    public void invest_withRedPacket_paysThroughTheModule() {
        logIn("13800000001", "abc12345");
        BidActivity bid = open();
        EditText money = loaded(bid, "12580.5");
        click(bid, R.id.btn_calculator);
        opened(bid, CalculatorActivity.class);

        click(bid, R.id.btn_coupon);
        CouponActivity coupons = opened(bid, CouponActivity.class);
        // The list fills asynchronously, so the test waits for both the adapter and its two seeded
        // coupons before tapping row 0's red-packet area.
        waitUntil(() -> rows(coupons, R.id.list_coupon) != null && rows(coupons, R.id.list_coupon).getCount() == 2);
        rows(coupons, R.id.list_coupon).getView(0, null, null).findViewById(R.id.rl_redPaper).performClick();
        closed(coupons);
        assertEquals("10元红包", ((TextView) bid.findViewById(R.id.tv_amount)).getText().toString());

        GatewayServer.setPaid(true);
        money.setText("1000");
        click(bid, R.id.btn_bid);
        clickDialog("确定");
        ControllerActivity controller = opened(bid, ControllerActivity.class);
        AccountActivity account = opened(controller, AccountActivity.class);
        type(account.getWindow().getDecorView(), R.id.password_edit, "pay123");
        click(account, 3);
        closed(account);
        assertEquals("投资成功", ShadowToast.getTextOfLatestToast());

        AppState state = server.state();
        // The loan's invested total moves from 15000 to 16000 with this 1000; the real-name test
        // shows that 15000 as the untouched value.
        assertEquals(16000, state.loan(1001).accountYes);
        // The balance drops by 990, the 1000 invested less the 10 red packet chosen above.
        assertEquals(12580.5 - 990, state.userById("10001").balance, 0.001);
        // A second open() fetches the detail again, so its tender list reflects the new record.
        ListView records = open().findViewById(R.id.list_content);
        waitUntil(() -> records.getAdapter().getCount() == 3);  // header + the seeded one + ours
        // Item 0 is the header, so item 1 is the newest tender, listed with the phone masked.
        ProjectDetailResultBean.TenderListBean first = (ProjectDetailResultBean.TenderListBean) records.getAdapter().getItem(1);
        assertEquals("138****0001", first.username);
        assertEquals(1000, first.investMoney);
    }

    @Test
    public void invest_moreThanTheBalance_offersRecharge() {
        logIn("13800000001", "abc12345");
        BidActivity bid = open();
        // 20000 is above the 12580.5 available, so confirming leads to the recharge screen instead
        // of payment.
        loaded(bid, "12580.5").setText("20000");
        click(bid, R.id.btn_bid);
        clickDialog("确定");
        opened(bid, RechargeActivity.class);
    }

    @Test
    public void bid_withAnAmountPastAnInt_asksForAnAmount() {
        logIn("13800000001", "abc12345");
        BidActivity bid = open();
        // 99999999999 exceeds the int maximum of 2147483647, so the screen answers as if no amount
        // were given and opens no dialog.
        loaded(bid, "12580.5").setText("99999999999");
        click(bid, R.id.btn_bid);
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bid_afterTheDetailFailed_doesNothing() {
        logIn("13800000001", "abc12345");
        Activity host = host();
        // Loan 1099 is not seeded, so the detail request fails with a not-found toast, and the bid
        // button must then start nothing.
        BidActivity.start(host, "1099", "稳盈宝199期", "9.2%", "6个月", "10万", "100", "15", "15.00",
                "85000", "按月付息，到期还本", "", "", "1");
        BidActivity bid = opened(host, BidActivity.class);
        waitUntil(() -> "项目不存在".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bid.findViewById(R.id.et_money)).setText("1000");
        click(bid, R.id.btn_bid);
        assertNull(shadowOf(bid).getNextStartedActivity());
    }

    @Test
    public void invest_withoutRealName_opensRealName() {
        // The balance is set before login so the hint shows it; 5000 prints in the hint in its
        // floating-point form, 5000.0.
        server.state().userById("10002").balance = 5000;
        logIn("13800000002", "abc12345");
        BidActivity bid = open();
        loaded(bid, "5000.0").setText("100");
        click(bid, R.id.btn_bid);
        clickDialog("确定");
        opened(bid, RealNameActivity.class);
        // The unchanged total shows that no investment was recorded while verification was
        // missing.
        assertEquals(15000, server.state().loan(1001).accountYes);
    }
}

/*
 * Tests the car-loan bid screen, which asks for a directed-loan password before the confirm
 * dialog. One test opens the seeded directed loan and checks the image viewer. It then invests
 * 2000 through the password dialog and the gateway module and verifies the trade dialog, the
 * cleared amount, the refreshed purchasable sum and the server total. The other test checks that a
 * failed detail load leaves the bid button inert.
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
import static com.velvator.gezilicai.AppTestSupport.startGateway;
import static com.velvator.gezilicai.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.widgets.TradeDialog;
import com.velvator.stubserver.AppServer;
import com.velvator.stubserver.GatewayServer;
import com.zentetec.more.activity.AccountActivity;
import com.zentetec.more.activity.ControllerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BidCarActivityTest {

    /**
     * Reads a view's text as a plain string, for text views and edit fields alike.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void invest_inPasswordedCarLoan_showsTheTradeDialog() throws Exception {
        AppServer server = startServer();
        startGateway();
        logIn("13800000001", "abc12345");
        // as the projects tab opens the seeded directed car loan 1013
        Activity host = host();
        BidCarActivity.start(host, "1013", "车贷宝502期（定向）", "12.5%", "3个月", "80000", "100", "0", "0.00",
                "80000", "按月付息，到期还本", "", "", "1", "90", "0", "8888", false);
        BidCarActivity bid = opened(host, BidCarActivity.class);
        // The purchasable-sum label is filled once the detail arrives, so it serves as the signal
        // that the screen is ready.
        waitUntil(() -> text(bid, R.id.tv_accountYes).equals("可购金额：￥80000"));

        click(bid, R.id.iv_car_2);
        // Tapping the second car image opens the viewer on that image, shown as position 2 of 3.
        assertEquals("2/3", text(opened(bid, CarDetailActivity.class), R.id.textView));

        GatewayServer.setPaid(true);
        ((EditText) bid.findViewById(R.id.et_money)).setText("2000");
        click(bid, R.id.btn_bid);
        // The directed-loan password is asked for in a plain dialog, and the value typed matches
        // the one passed to start.
        Dialog password = ShadowDialog.getLatestDialog();
        type(password.getWindow().getDecorView(), R.id.widget_password_input, "8888");
        password.findViewById(R.id.widget_password_ok).performClick();
        clickDialog("确定");
        ControllerActivity controller = opened(bid, ControllerActivity.class);
        AccountActivity account = opened(controller, AccountActivity.class);
        type(account.getWindow().getDecorView(), R.id.password_edit, "pay123");
        click(account, 3);
        closed(account);

        // getShownDialogs keeps every dialog ever shown, so the match also requires the dialog to
        // still be showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof TradeDialog && d.isShowing()));
        assertEquals("", text(bid, R.id.et_money));
        // After success the amount field is emptied and the detail fetched again, which drops the
        // purchasable sum from 80000 to 78000 by the 2000 invested.
        waitUntil(() -> text(bid, R.id.tv_accountYes).equals("可购金额：￥78000"));
        assertEquals(2000, server.state().loan(1013).accountYes);
    }

    @Test
    public void bid_afterTheDetailFailed_doesNothing() {
        startServer();
        logIn("13800000001", "abc12345");
        Activity host = host();
        // Loan 1099 is unknown to the server, so the detail fails and a bid must not start any
        // screen.
        BidCarActivity.start(host, "1099", "车贷宝599期", "12.0%", "1个月", "50000", "100", "20", "20.00",
                "40000", "到期还本付息", "", "", "1", "30", "1", "", false);
        BidCarActivity bid = opened(host, BidCarActivity.class);
        waitUntil(() -> "项目不存在".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bid.findViewById(R.id.et_money)).setText("1000");
        click(bid, R.id.btn_bid);
        assertNull(shadowOf(bid).getNextStartedActivity());
    }
}

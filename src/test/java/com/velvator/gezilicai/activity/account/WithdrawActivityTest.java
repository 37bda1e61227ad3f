/*
 * Covers the withdrawal screen: the bound card list it loads and the amount check before
 * submitting. It also covers the handoff to the payment module with type 3, the record list, and
 * picking, unbinding and adding a card. open() builds the screen and waits until the stub server's
 * single card is listed and the balance line shows, so every test starts from that loaded state. A
 * picked card is kept in UserUtil and outlives the screen, which the last card test relies on.
 */
package com.velvator.gezilicai.activity.account;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.velvator.gezilicai.AppTestSupport.click;
import static com.velvator.gezilicai.AppTestSupport.opened;
import static com.velvator.gezilicai.AppTestSupport.closed;
import static com.velvator.gezilicai.activity.account.Money.row;
import static com.velvator.gezilicai.activity.account.Money.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.util.UserUtil;
import com.velvator.stubserver.AppServer;
import com.zentetec.more.activity.ControllerActivity;
import com.zentetec.more.activity.WithdrawDepositActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {

    /**
     * The single card number the stub server binds to Money.USER; the screen shows it, and
     * UserUtil keeps it once picked.
     */
    static final String CARD = "6222020200112345678";

    private static WithdrawActivity open() {
        WithdrawActivity screen = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        // Waiting on the card count makes sure the card request has answered before anything is
        // read.
        waitUntil(() -> screen.bankCardList.getAdapter().getCount() == 1);
        // Here the balance reads 12580.5 with one decimal, unlike the 12580.50 the recharge tests
        // pass in.
        assertEquals("可提现金额：12580.5元", text(screen.getWindow().getDecorView(), R.id.tv_money));
        return screen;
    }

    @Test
    public void unpaidWithdrawal_comesBackToTheScreen_andIsListed() throws Exception {
        Money.login(Money.USER);
        WithdrawActivity screen = open();
        // Before any pick, the card field already shows the bound card.
        assertEquals(CARD, screen.cardIdText.getText().toString());
        ((EditText) screen.findViewById(R.id.et_money)).setText("100");
        click(screen, R.id.btn_submit);

        ControllerActivity controller = opened(screen, ControllerActivity.class);
        // Type 3 selects the withdrawal page in the payment module; recharge uses 2.
        assertEquals(3, controller.getIntent().getIntExtra("type", 0));
        WithdrawDepositActivity pay = opened(controller, WithdrawDepositActivity.class);
        ((EditText) pay.findViewById(com.zentetec.more.R.id.pay_psd_layout).findViewById(com.zentetec.more.R.id.name_text)).setText("pay123");
        click(pay, 3);
        closed(pay);
        // As with recharge, closing the page unpaid returns here with a toast.
        assertEquals("交易未支付", ShadowToast.getTextOfLatestToast());

        click(screen, R.id.btn_record);
        WithdrawRecordActivity records = opened(screen, WithdrawRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.list_record);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // Record values print as plain doubles: the 100 withdrawn shows as 100.0, the third column
        // shows 2.0, and the status column shows the pending text.
        assertEquals("100.0", text(row(list, 0), R.id.tv_type2));
        assertEquals("2.0", text(row(list, 0), R.id.tv_type3));
        assertEquals("处理中", text(row(list, 0), R.id.tv_type4));
    }

    @Test
    public void pickExplainUnbindAndAddCard() throws Exception {
        Money.login(Money.USER);
        WithdrawActivity screen = open();
        click(screen, R.id.btn_change);
        // The change button reveals the add-card row.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_addCard).getVisibility());
        row(screen.bankCardList, 0).findViewById(R.id.tv_cardId).performClick();
        // The picked card is polled through UserUtil, where it is stored for later screens.
        waitUntil(() -> UserUtil.getCardId().equals(CARD));

        click(screen, R.id.btn_explain);
        // The explain button opens a dialog whose WebView loads the withdrawal explanation page.
        WebView explain = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.web_explain);
        assertEquals(WebUrls.WITHDRAWALS_EXPLAIN_URL, shadowOf(explain).getLastLoadedUrl());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();

        row(screen.bankCardList, 0).findViewById(R.id.btn_unBand).performClick();
        // Unbinding goes through the server, so the test waits for the list to empty before
        // checking the toast.
        waitUntil(() -> screen.bankCardList.getAdapter().getCount() == 0);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());

        click(screen, R.id.btn_addCard);
        opened(screen, BindCardActivity.class);
    }

    @Test
    public void decimalOrHugeAmount_isRefused() throws Exception {
        Money.login(Money.USER);
        WithdrawActivity screen = open();
        // A decimal amount and an eleven-digit amount get the same refusal toast. Both are
        // submitted in turn on the same screen, so the second also shows that the first refusal
        // left the screen usable.
        for (String amount : new String[] {"100.5", "99999999999"}) {
            ((EditText) screen.findViewById(R.id.et_money)).setText(amount);
            click(screen, R.id.btn_submit);
            assertEquals("输入正确的金额", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void cardPickedBeforeButNoLongerBound_asksForACard() throws Exception {
        Money.login(Money.USER);
        WithdrawActivity screen = open();
        row(screen.bankCardList, 0).findViewById(R.id.tv_cardId).performClick();
        row(screen.bankCardList, 0).findViewById(R.id.btn_unBand).performClick();
        waitUntil(() -> screen.bankCardList.getAdapter().getCount() == 0);

        // A fresh screen still shows the card id UserUtil kept, but with no bound card left,
        // submitting asks the user to choose one.
        WithdrawActivity again = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        assertEquals(CARD, again.cardIdText.getText().toString());
        ((EditText) again.findViewById(R.id.et_money)).setText("100");
        click(again, R.id.btn_submit);
        assertEquals("请选择银行卡号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordsError_withoutAMessage_isShown() throws Exception {
        AppServer server = Money.login(Money.USER);
        WithdrawActivity screen = open();
        // The canned failure reply without a message goes only to the record URL; the list screen
        // must still show one toast.
        AppTestSupport.answer("{\"code\":1}", WebUrls.WITHDRAWALS_RECORD_URL);
        click(screen, R.id.btn_record);
        opened(screen, WithdrawRecordActivity.class);
        AppTestSupport.settled();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}

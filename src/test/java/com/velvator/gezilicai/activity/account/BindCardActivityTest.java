/*
 * Tests binding a bank card. The bank and three levels of place are picked from drop-down lists,
 * and each place level is loaded from the server after the level above is picked. pick drives the
 * popup's ListView as a tap does; pickAgainAtOnce repeats a pick before the reply to the first one
 * is handled.
 */
package com.velvator.gezilicai.activity.account;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.velvator.gezilicai.AppTestSupport.click;
import static com.velvator.gezilicai.activity.account.Money.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ListView;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindCardActivityTest {

    /** Opens the drop-down under {@code id} and picks row {@code position}. */
    private static void pick(BindCardActivity screen, int id, int position) {
        click(screen, id);
        ListView list = (ListView) screen.popup.getContentView();
        // The row view is built by the adapter, as the list would show it.
        list.performItemClick(Money.row(list, position), position, position);
    }

    /** Picks the row again before any reply is handled. */
    private static void pickAgainAtOnce(BindCardActivity screen, int id, int position) {
        // There is no looper idle here and the row view is null, so the first pick's reply is
        // still waiting and both requests are in flight.
        screen.findViewById(id).performClick();
        ((ListView) screen.popup.getContentView()).performItemClick(null, position, position);
    }

    @Test
    public void boundCard_showsInTheWithdrawList() throws Exception {
        AppServer server = Money.login(Money.USER);
        BindCardActivity screen = Robolectric.buildActivity(BindCardActivity.class).setup().get();
        // Waiting for the user's name shows the account reply arrived before any pick.
        waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.tv_name_hot).equals("张伟"));
        pick(screen, R.id.btn_bank, 4);
        pick(screen, R.id.btn_city1, 2);
        // Each place level arrives from the server, so the next pick waits for its list.
        waitUntil(() -> screen.cityNames.size() == 2);
        pick(screen, R.id.btn_city2, 1);
        waitUntil(() -> screen.districtNames.size() == 2);
        pick(screen, R.id.btn_city3, 1);
        assertEquals("招商银行 广东省 深圳市 南山区", screen.bankText.getText() + " " + screen.provinceText.getText()
                + " " + screen.cityText.getText() + " " + screen.districtText.getText());
        ((EditText) screen.findViewById(R.id.et_bankNum)).setText("6214830012345678");
        ((EditText) screen.findViewById(R.id.et_bankConfirm)).setText("6214830012345678");
        click(screen, R.id.btn_bind);
        waitUntil(screen::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The bind request stored the user's area on the server.
        assertEquals("440305", server.state().userById(Money.USER).area);

        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        // A fresh withdraw screen reads the new card back from the server.
        waitUntil(() -> withdraw.bankCardList.getAdapter().getCount() == 1);
        assertEquals("6214830012345678", withdraw.cardIdText.getText().toString());
    }

    @Test
    public void differentConfirmation_isRefused() throws Exception {
        Money.login(Money.USER);
        BindCardActivity screen = Robolectric.buildActivity(BindCardActivity.class).setup().get();
        // Five banks means the bank list loaded before the picks.
        waitUntil(() -> screen.bankNames.size() == 5);
        pick(screen, R.id.btn_bank, 0);
        pick(screen, R.id.btn_city1, 0);
        ((EditText) screen.findViewById(R.id.et_bankNum)).setText("6214830012345678");
        ((EditText) screen.findViewById(R.id.et_bankConfirm)).setText("6214830012345679");
        click(screen, R.id.btn_bind);
        waitUntil(() -> "两次输入的银行卡号不一致".equals(ShadowToast.getTextOfLatestToast()));
        // Refused locally: a toast appears and the screen stays open.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void placePickedAgainBeforeItsListArrives_listsItOnce() throws Exception {
        Money.login(Money.USER);
        BindCardActivity screen = Robolectric.buildActivity(BindCardActivity.class).setup().get();
        waitUntil(() -> screen.provinceNames.size() == 3);
        pick(screen, R.id.btn_city1, 2);
        pickAgainAtOnce(screen, R.id.btn_city1, 2);
        AppTestSupport.settled();
        // Two picks brought two replies, yet each city is listed once, not four names.
        assertEquals("[广州市, 深圳市]", screen.cityNames.toString());
        pick(screen, R.id.btn_city2, 1);
        pickAgainAtOnce(screen, R.id.btn_city2, 1);
        AppTestSupport.settled();
        assertEquals("[福田区, 南山区]", screen.districtNames.toString());
    }
}

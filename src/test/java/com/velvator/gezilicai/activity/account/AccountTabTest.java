/*
 * Tests the account tab of MainActivity against the in-process servers, with a seeded user logged
 * in through Money. Rows are tapped and each screen they open is checked with
 * AppTestSupport.opened. Where the bind row leads depends on the user's real-name and card state
 * on the server. The last test replaces two replies with an error code and checks that each
 * failure shows a toast.
 */
package com.velvator.gezilicai.activity.account;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.velvator.gezilicai.AppTestSupport.click;
import static com.velvator.gezilicai.AppTestSupport.opened;
import static com.velvator.gezilicai.activity.account.Money.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.main.MainActivity;
import com.velvator.gezilicai.activity.main.MainActivityTest;
import com.velvator.gezilicai.activity.menu.CouponActivity;
import com.velvator.gezilicai.activity.menu.PersonalActivity;
import com.velvator.gezilicai.activity.menu.RealNameActivity;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.gezilicai.util.UserUtil;
import com.velvator.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account tab: its money rows, the drawer, the messages icon and the bind row by the user's state
 * (the record row and logging out: fragment/AccountFragmentTest). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainActivityTest.RealTabHost.class, MainActivityTest.RealTabSpec.class})
public class AccountTabTest {

    /** The app started and the account tab tapped. */
    private static MainActivity accountTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 3 is the account tab; clicking its tab view and then idling switches to it as a
        // user's tap would.
        MainActivity.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Taps the row until it opens a screen (it waits for the account to load), which is {@code type}. */
    private static <T extends Activity> T open(Activity from, int row, Class<T> type) {
        // The row ignores taps until the account has loaded, so each waitUntil round clicks once
        // more and checks for a start; opened then takes that start.
        waitUntil(() -> {
            click(from, row);
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        return opened(from, type);
    }

    @Test
    public void rowsDrawerAndMessagesIcon() throws Exception {
        Money.login(Money.USER);
        MainActivity main = accountTab();

        RechargeActivity recharge = open(main, R.id.btn_recharge, RechargeActivity.class);
        // The balance comes from the seeded user's account on the server.
        assertEquals("可用金额：12580.50元", text(recharge.getWindow().getDecorView(), R.id.tv_balance));
        // One tap is enough from here on, because the account has loaded.
        click(main, R.id.btn_cash);
        opened(main, WithdrawActivity.class);
        click(main, R.id.btn_mycollect);
        opened(main, MyEarninngActivity.class);
        click(main, R.id.btn_msg);
        opened(main, MsgActivity.class);

        click(main, R.id.btn_menu);
        // The drawer's buttons live in the NavigationView's header view, not in the activity's own
        // layout.
        View drawer = ((NavigationView) main.findViewById(R.id.navigationView)).getHeaderView(0);
        drawer.findViewById(R.id.btn_personal).performClick();
        opened(main, PersonalActivity.class);
        drawer.findViewById(R.id.btn_coupon).performClick();
        opened(main, CouponActivity.class);
    }

    @Test
    public void bindRow_withACard_showsIt() throws Exception {
        Money.login(Money.USER);
        HaveBankActivity bank = open(accountTab(), R.id.btn_bind, HaveBankActivity.class);
        assertEquals("张伟 中国工商银行", text(bank.getWindow().getDecorView(), R.id.tv_name) + " "
                + text(bank.getWindow().getDecorView(), R.id.tv_card));
        click(bank, R.id.btn_chane_card);
        opened(bank, BindCardActivity.class);
    }

    @Test
    public void bindRow_withoutACard_bindsOne() throws Exception {
        AppServer server = Money.login(Money.USER);
        // Cleared before the tab loads, so the first account reply already reports no card.
        server.state().userById(Money.USER).bank = "";
        open(accountTab(), R.id.btn_bind, BindCardActivity.class);
    }

    @Test
    public void bindRowAsksForTheRealNameFirst() throws Exception {
        // User 10002 has no real name, so the bind row sends them to RealNameActivity with a
        // toast.
        Money.login("10002");
        open(accountTab(), R.id.btn_bind, RealNameActivity.class);
        assertEquals("请先实名认证", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void errorsWithoutAMessage_areShown() throws Exception {
        AppServer server = Money.login(Money.USER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // answer settles startup's requests first, so only the tab's account load and the logout
        // get code 1.
        AppTestSupport.answer("{\"code\":1}", WebUrls.USER_MAIN_URL, WebUrls.LOGOUT_URL);
        MainActivity.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        AppTestSupport.settled();
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(main.findViewById(R.id.navigationView), false);
        main.findViewById(R.id.btn_logout).performClick();
        // Confirms the logout in the SweetAlert dialog it shows.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        AppTestSupport.settled();
        // One toast per failed reply; the login state stays 1 because the logout failed.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(1, UserUtil.getLoginState());
    }
}

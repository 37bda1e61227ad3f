/*
 * Tests the discover tab inside the main tab shell, using the real tab-host shadows so that tab
 * clicks switch fragments. Each test starts a fresh stub server. showTab builds the shell, taps
 * tab 2 and idles the looper, and text reads a view from that shell, so showTab must run first.
 * The tests cover daily sign-in points, the login redirect when logged out, and the three entry
 * buttons.
 */
package com.velvator.gezilicai.fragment;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.base.LoginActivity;
import com.velvator.gezilicai.activity.base.LoginSteps;
import com.velvator.gezilicai.activity.found.PartnerActivity;
import com.velvator.gezilicai.activity.found.RecommendActivity;
import com.velvator.gezilicai.activity.found.VipActivity;
import com.velvator.gezilicai.activity.main.MainActivity;
import com.velvator.gezilicai.activity.main.MainActivityTest;
import com.velvator.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainActivityTest.RealTabHost.class, MainActivityTest.RealTabSpec.class})
public class FoundFragmentTest {

    private AppServer server;
    private MainActivity host;

    @Before
    public void setUp() {
        server = AppTestSupport.startServer();
    }

    /** The discover tab, tapped in the tab shell. */
    private void showTab() {
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivity.tabHost.getTabWidget().getChildTabViewAt(2).performClick();
        // Idling runs the posted tab switch so the fragment's views exist before lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /** Daily sign-in: the tab shows the status; signing adds points once a day. */
    @Test
    public void signInAddsPointsOnceADay() {
        LoginSteps.logIn("13800000001", "abc12345");
        showTab();
        // The points label fills asynchronously, so the test waits for the seeded 100 before
        // checking the button.
        waitUntil(() -> text(R.id.tv_integral).equals("100积分"));
        assertEquals("签到", text(R.id.btn_sign));

        host.findViewById(R.id.btn_sign).performClick();
        waitUntil(() -> text(R.id.btn_sign).equals("已签到"));
        assertEquals("110积分", text(R.id.tv_integral));
        // The progress bar expects 100 / 7, which integer division makes 14.
        assertEquals(100 / 7, ((ProgressBar) host.findViewById(R.id.progress)).getProgress());
        assertEquals("签到成功，获得10积分", ShadowToast.getTextOfLatestToast());

        // A second sign-in the same day is refused with a toast, and the server total stays at
        // 110, so points were added only once.
        host.findViewById(R.id.btn_sign).performClick();
        waitUntil(() -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(110, server.state().userByPhone("13800000001").credit);
    }

    /** Logged out, the sign button asks to log in. */
    @Test
    public void loggedOut_signOpensLogin() {
        showTab();
        // No wait is used here; the label is expected right after the tab shows.
        assertEquals("请登录", text(R.id.btn_sign));
        host.findViewById(R.id.btn_sign).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** The VIP, partner and referral entries open their screens. */
    @Test
    public void entriesOpenVipPartnersAndReferral() {
        showTab();
        int[] entries = {R.id.btn_vip, R.id.btn_superPartner, R.id.btn_recommend};
        Class<?>[] screens = {VipActivity.class, PartnerActivity.class, RecommendActivity.class};
        // The two arrays are paired by index, so each button is checked against the screen at the
        // same position. getNextStartedActivity consumes each intent, which keeps the checks
        // apart.
        for (int i = 0; i < entries.length; i++) {
            ((android.view.View) host.findViewById(entries[i])).performClick();
            assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

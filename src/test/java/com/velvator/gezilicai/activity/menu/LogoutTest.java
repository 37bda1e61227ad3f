/*
 * Tests logging out from MainActivity's account drawer and from SettingActivity's exit button.
 * Both open a dialog whose confirm button confirm() presses. After that, the login state drops to
 * 0 asynchronously and the same toast shows. The drawer path returns to the home tab and keeps
 * isFirst false. The settings path finishes the screen and clears the user id. MainActivityTest's
 * tab shadows are reused so the tab widget has clickable views.
 */
package com.velvator.gezilicai.activity.menu;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.velvator.gezilicai.activity.base.LoginSteps.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.main.MainActivity;
import com.velvator.gezilicai.activity.main.MainActivityTest;
import com.velvator.gezilicai.util.PrefsHelper;
import com.velvator.gezilicai.util.UserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging out from the account drawer and from the settings (the gesture lock's "forgot": GestureLockActivityTest). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainActivityTest.RealTabHost.class, MainActivityTest.RealTabSpec.class})
public class LogoutTest {

    @Before
    public void setUp() {
        AppTestSupport.startServer();
        logIn("13800000001", "abc12345");
    }

    private static void confirm() {
        // Presses confirm on the most recently shown dialog, so it must run right after the click
        // that opens that dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
    }

    @Test
    public void fromTheAccountDrawer_confirmed_logsOutAndShowsHome() {
        PrefsHelper.put("isFirst", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The account tab is opened first (setUp has logged in) and its posted work is run. The
        // drawer is then opened without animation (false), so btn_logout can be clicked at once.
        MainActivity.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(main.findViewById(R.id.navigationView), false);
        main.findViewById(R.id.btn_logout).performClick();
        confirm();
        // Logout finishes asynchronously, so the test waits for the stored login state to reach 0
        // before checking the toast and tab.
        waitUntil(() -> UserUtil.getLoginState() == 0);
        assertEquals("已退出账号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MainActivity.tabHost.getCurrentTab());
        // the next start is no first run: no guide
        assertEquals(false, PrefsHelper.get("isFirst", true));
    }

    @Test
    public void fromSettingsExit_confirmed_logsOutAndCloses() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.btn_exit).performClick();
        confirm();
        // The screen finishes only after the asynchronous logout, so the test waits for that
        // before checking the cleared state.
        waitUntil(setting::isFinishing);
        assertEquals("已退出账号", ShadowToast.getTextOfLatestToast());
        assertEquals(0, UserUtil.getLoginState());
        assertEquals("", UserUtil.getUserId());
    }
}

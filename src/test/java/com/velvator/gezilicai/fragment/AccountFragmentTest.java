/*
 * Runs the main tab shell with real tab-host shadows, logs in, switches to the account tab and
 * checks two paths. The fund-record row starts the capital record screen. The drawer's logout,
 * once confirmed, clears the login state and sends the shell back to the first tab.
 */
package com.velvator.gezilicai.fragment;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.account.CapitalRecordActivity;
import com.velvator.gezilicai.activity.base.LoginSteps;
import com.velvator.gezilicai.activity.main.MainActivity;
import com.velvator.gezilicai.activity.main.MainActivityTest;
import com.velvator.gezilicai.util.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account tab of a logged-in user: the fund-record row and logging out from the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainActivityTest.RealTabHost.class, MainActivityTest.RealTabSpec.class})
public class AccountFragmentTest {

    @Test
    public void theRecordRowOpensTheFundRecordsAndTheDrawerLogsOut() {
        AppTestSupport.startServer();
        LoginSteps.logIn("13800000001", "abc12345");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 3 is the account tab; idling the looper lets the tab change and fragment setup
        // finish before its views are looked up.
        MainActivity.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.btn_record).performClick();
        assertEquals(CapitalRecordActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(main.findViewById(R.id.navigationView), false);
        main.findViewById(R.id.btn_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog comes from the SweetAlert library, so its button id comes from that
        // library's R class.
        confirm.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        waitUntil(() -> "已退出账号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, UserUtil.getLoginState());
        // Logout resets the login state to 0 and returns the shell to tab 0.
        assertEquals(0, MainActivity.tabHost.getCurrentTab());
    }
}

/*
 * Drives MainActivity through all four tabs in one test against the AppServer that AppTestSupport
 * starts. Home shows a popup and then the server's first loan and a four-row list. Projects shows
 * five rows, and discover shows the sign-in button while logged out. Account starts LoginActivity
 * and falls back to tab 2 until LoginSteps.logIn runs, and after that it shows the user. The test
 * ends by checking that one back press only toasts and a second finishes. The @Config shadows give
 * the tab widget real views for clickTab, and the helpers read views through findViewById and the
 * static MainActivity.tabHost.
 */
package com.velvator.gezilicai.activity.main;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.base.LoginActivity;
import com.velvator.gezilicai.activity.base.LoginSteps;
import com.velvator.stubserver.AppServer;
import com.velvator.stubserver.AppState;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/** The four-tab shell against the app server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainActivityTest.RealTabHost.class, MainActivityTest.RealTabSpec.class})
public class MainActivityTest {

    /** Robolectric's TabHost shadows make no tab views; these empty ones let the real code run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {}

    // Like RealTabHost, an @Implements class with no methods, so the real TabSpec code runs
    // instead of Robolectric's shadow.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {}

    @Test
    public void fourTabsShowTheServersDataAndBackTwiceExits() {
        AppServer server = AppTestSupport.startServer();
        // The server's first loan. Its name is what the home screen must show as the featured
        // loan.
        AppState.Loan first = server.state().loans.get(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // home: the popup over the tabs, then the featured loan and the list below it
        waitUntil(() -> main.findViewById(R.id.btn_close) != null);
        // The popup arrives asynchronously, hence the wait before this click. After the click, the
        // close button is gone from the view tree, so findViewById returns null.
        main.findViewById(R.id.btn_close).performClick();
        assertNull(main.findViewById(R.id.btn_close));
        waitUntil(() -> first.name.equals(text(main, R.id.tv_top_name)));
        // The home list below the featured loan must hold four rows built from the server's data.
        assertEquals(4, ((ListView) main.findViewById(R.id.listview)).getAdapter().getCount());

        // projects: the open loans of the first page
        clickTab(main, 1);
        waitUntil(() -> rows(main) > 0);
        // The wait only proves that rows arrived. The equality checks that the whole first page
        // loaded, which is five rows once headers and footers are left out.
        assertEquals(5, rows(main));

        // discover
        clickTab(main, 2);
        assertEquals("请登录", text(main, R.id.btn_sign));

        // account while logged out: the login screen, and the tab goes back
        clickTab(main, 3);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // While logged out, the account tab is not kept: the login screen is started and the
        // current tab is 2 again.
        assertEquals(2, MainActivity.tabHost.getCurrentTab());

        // Once LoginSteps has logged in, the same tab click stays on tab 3 and shows the user's
        // phone.
        LoginSteps.logIn("13800000001", "abc12345");
        clickTab(main, 3);
        assertEquals(3, MainActivity.tabHost.getCurrentTab());
        assertEquals("13800000001", text(main, R.id.tv_user_phone));
        // The avatar is set asynchronously, so the test polls until the background exists and was
        // created from the mipmap wode_touxiang resource.
        waitUntil(() -> main.findViewById(R.id.iv_head).getBackground() != null
                && shadowOf(main.findViewById(R.id.iv_head).getBackground()).getCreatedFromResId()
                == R.mipmap.wode_touxiang);

        // The first back press only shows the toast and leaves the activity running. The second
        // press finishes it.
        main.onBackPressed();
        assertEquals("连续点击两次退出应用程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static void clickTab(MainActivity main, int index) {
        // performClick returns true only if a click listener ran, so a tab view without one fails
        // here. Idling the main looper then runs the posted tab work before the caller reads any
        // views.
        assertTrue(MainActivity.tabHost.getTabWidget().getChildTabViewAt(index).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static int rows(MainActivity main) {
        // The projects list sits inside the view with id viewPager. PullToRefreshListView wraps
        // the real ListView, which getRefreshableView returns.
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.viewPager)
                .findViewById(R.id.list_project)).getRefreshableView();
        // Returns 0 before any adapter is set, so waitUntil can keep polling. Otherwise header and
        // footer views are subtracted because the ListView's adapter counts them too; for example,
        // 5 loans plus 1 header and 1 footer gives 7 − 1 − 1 = 5.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}

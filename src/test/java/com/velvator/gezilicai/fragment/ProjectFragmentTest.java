/*
 * Drives the projects tab of MainActivity under Robolectric against the server AppTestSupport
 * starts. setUp opens the tab and keeps its ProjectFragment, and each test then reads that
 * fragment's lists through the helpers below. rows counts only data rows, spinning tells whether a
 * list's pull-down row is showing, and pullUp scrolls a list to its end and drags it up with
 * synthetic touches. page finds the list of one of the pager's child fragments, which must already
 * have a view when it is called.
 */
package com.velvator.gezilicai.fragment;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.main.MainActivity;
import com.velvator.gezilicai.activity.main.MainActivityTest;
import com.velvator.gezilicai.activity.project.BidCarActivity;
import com.velvator.gezilicai.activity.project.BidEActivity;
import com.velvator.gezilicai.bean.ProjectResulttBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The projects tab: its filtered list and the paged list of open loans. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainActivityTest.RealTabHost.class, MainActivityTest.RealTabSpec.class})
public class ProjectFragmentTest {

    private MainActivity main;
    private ProjectFragment projects;

    @Before
    public void projectsTab() {
        // Started first so the requests the tab's lists make while loading have a server to answer
        // them.
        AppTestSupport.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 1 is the projects tab. The fragment transaction the click starts is committed on the
        // main looper, so the looper is idled before the fragment is looked up by its tag;
        // otherwise the lookup could give null.
        MainActivity.tabHost.getTabWidget().getChildTabViewAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        projects = (ProjectFragment) main.getSupportFragmentManager().findFragmentByTag("项目");
    }

    @Test
    public void opensWithTheOpenLoans_theExperienceRowOpensItsPage_aFilterTapListsItsType() {
        // Eight rows is the whole unfiltered list the server gives, and getItem(0) is its first
        // loan.
        waitUntil(() -> projects.projectAdapter.getCount() == 8);
        assertEquals("稳盈宝101期", ((ProjectResulttBean.ListBean) projects.projectAdapter.getItem(0)).name);
        ListView list = projects.projectList.getRefreshableView();
        // getView with a null convertView builds a fresh row for position 7, the last one, so its
        // ly_project click handler runs without the row being on screen. The idle lets anything
        // the click posts run before the started intent is read.
        projects.projectAdapter.getView(7, null, list).findViewById(R.id.ly_project).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off Robolectric's queue, so the next call below
        // sees only the intent the filtered row starts.
        assertEquals(BidEActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // btn_4 narrows the list to 2 rows. The first of them starts BidCarActivity, and that same
        // intent is then handed to a real BidCarActivity.
        main.findViewById(R.id.btn_4).performClick();
        waitUntil(() -> projects.projectAdapter.getCount() == 2);
        projects.projectAdapter.getView(0, null, list).findViewById(R.id.ly_project).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent bid = shadowOf(main).getNextStartedActivity();
        assertEquals(BidCarActivity.class.getName(), bid.getComponent().getClassName());
        BidCarActivity page = Robolectric.buildActivity(BidCarActivity.class, bid).setup().get();
        // Waiting for the unit suffix checks that the page built from the row's intent loads and
        // shows its amount.
        waitUntil(() -> ((TextView) page.findViewById(R.id.tv_account)).getText().toString().endsWith("万"));
    }

    /** On a screen taller than one row: the list's scroll to its loading row never ends on a shorter one. */
    @Test
    @Config(qualifiers = "h800dp")
    public void pullingUpAddsTheNextPageUntilTheLastOne() {
        PullToRefreshListView trade = main.findViewById(R.id.viewPager).findViewById(R.id.list_project);
        // The first page has 5 rows and the second adds 3, so 5 becomes 8. The third pull finds
        // nothing, shows its toast and leaves 8.
        waitUntil(() -> rows(trade) == 5);
        pullUp(trade);
        waitUntil(() -> rows(trade) == 8);
        pullUp(trade);
        waitUntil(() -> "没有数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(8, rows(trade));
        // A pull-down refresh starts over from the first page, so the count goes back from 8 to 5.
        trade.setRefreshing();
        waitUntil(() -> rows(trade) == 5);
    }

    @Test
    public void aListThatTimesOutOrIsNoJson_endsItsRefresh() {
        PullToRefreshListView repay = page(RepayFragment.class), finish = page(FinishFragment.class);
        // Both lists must hold their first answers before the server's answer is changed, or a
        // first load could get the broken answer instead.
        waitUntil(() -> rows(repay) == 2 && rows(finish) == 2);
        // From here every request gets answer(null). Each of the three lists is refreshed in turn
        // and must hide its pull-down row again rather than spin on.
        AppTestSupport.answer(null);
        for (PullToRefreshListView list : new PullToRefreshListView[] {projects.projectList, repay, finish}) {
            list.setRefreshing();
            waitUntil(() -> !spinning(list));
        }
        // An HTML body is the answer that is not JSON; only the projects list is checked with it.
        AppTestSupport.answer("<html>维护中</html>");
        projects.projectList.setRefreshing();
        waitUntil(() -> !spinning(projects.projectList));
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void offline_aPullEnds_andTheNextPullUpAddsTheNextPage() {
        PullToRefreshListView trade = page(TradeFragment.class), repay = page(RepayFragment.class),
                finish = page(FinishFragment.class);
        // All three first loads must be in before the network is taken away.
        waitUntil(() -> rows(trade) == 5 && rows(repay) == 2 && rows(finish) == 2);
        ConnectivityManager network = main.getSystemService(ConnectivityManager.class);
        // The active network is kept so it can be given back later. While null is set, the lists
        // see no connection.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        pullUp(trade);
        finish.setRefreshing();
        repay.setRefreshing();
        // There is no wait here: one idle of the main looper must be enough for the offline pulls
        // to end.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(spinning(repay) || spinning(finish));
        assertEquals("未连接网络", ShadowToast.getTextOfLatestToast());  // repay's

        shadowOf(network).setActiveNetworkInfo(online);
        // Back online, one pull up gives 8 rows. This shows the failed offline pull up did not use
        // up the second page.
        pullUp(trade);
        waitUntil(() -> rows(trade) == 8);
    }

    /** The list of a page of the tab's pager. */
    private PullToRefreshListView page(Class<? extends Fragment> type) {
        // Returns the list of the first child fragment of the given type. If the pager holds none,
        // the AssertionError names the type.
        for (Fragment f : projects.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.list_project);
            }
        }
        throw new AssertionError(type.getName());
    }

    /** Whether the list shows its pull-down row, as while a refresh is under way. */
    private static boolean spinning(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // Position 0 of the ListView's wrapped adapter is its first header, a group holding the
        // pull-down row as its first child. VISIBLE there counts as a refresh in progress.
        return ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    private static int rows(PullToRefreshListView view) {
        ListAdapter adapter = view.getRefreshableView().getAdapter();
        // Header and footer views are part of the adapter's count, so they are subtracted to leave
        // data rows. For example, 5 loans with one header and one footer give 7 − 1 − 1 = 5. A
        // list that has no adapter yet counts 0.
        return adapter == null ? 0 : adapter.getCount() - view.getRefreshableView().getHeaderViewsCount()
                - view.getRefreshableView().getFooterViewsCount();
    }

    /** Scrolls to the end of the list and drags it up past the release distance. */
    private static void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        // Scrolls one list height at a time until the list cannot go further down, because a pull
        // up only starts from the end of the list.
        while (list.canScrollVertically(1)) {
            list.scrollListBy(list.getHeight());
        }
        // The drag starts at the view's centre and moves the finger up in ten 30 px steps, so the
        // view sees a gradual drag rather than one jump. The finger lifts 300 px above the start.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - 300, 0));
    }
}

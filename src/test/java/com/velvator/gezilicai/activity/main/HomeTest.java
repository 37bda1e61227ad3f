/*
 * Starts the main screen on the stub server and checks the home tab's jobs. The featured loan, the
 * loan list, the headline notices and the shortcut buttons each open their screen, and day-term
 * loans show days. The popup either opens the lottery or closes, and a newer server version
 * downloads an APK and installs only that download. Most tests change the server's AppState before
 * startApp, because the screen loads from the server when it starts. Started screens are checked
 * through nextStarted, which idles the main looper first so posted work runs.
 */
package com.velvator.gezilicai.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.found.LuckActivity;
import com.velvator.gezilicai.activity.project.BidCarActivity;
import com.velvator.stubserver.AppServer;
import com.velvator.stubserver.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Jobs on the home tab: the home screen (1), the popup (4) and the app update (5). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainActivityTest.RealTabHost.class, MainActivityTest.RealTabSpec.class})
public class HomeTest {

    // Builds and fully sets up a new MainActivity. Each call is a separate instance, so one test
    // can start several.
    private static MainActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent nextStarted(MainActivity activity, Class<?> screen) {
        // Clicks may post the startActivity call, so the looper is drained before the started
        // intent is read; the helper asserts the target class and returns the intent for further
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void homeShowsTheServersLoansAndNoticesAndOpensTheirScreens() {
        AppTestSupport.startServer();
        final MainActivity activity = startApp();
        final TextView topName = activity.findViewById(R.id.tv_top_name);
        AppTestSupport.waitUntil(() -> "稳盈宝101期".equals(topName.getText().toString()));

        // The banner's first child is its ViewPager; the page index is read before time is
        // advanced.
        ViewPager pages = (ViewPager) ((ViewGroup) activity.findViewById(R.id.convenientBanner)).getChildAt(0);
        int page = pages.getCurrentItem();
        // Advancing the main looper clock three seconds is enough for the banner to turn one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(page + 1, pages.getCurrentItem());

        activity.findViewById(R.id.btn_top_tender).performClick();
        Intent featured = nextStarted(activity, BidCarActivity.class);
        assertEquals("1001", featured.getStringExtra("borrowId"));
        // the invest screen takes the ordinary loan's detail
        BidCarActivity bid = Robolectric.buildActivity(BidCarActivity.class, featured).setup().get();
        AppTestSupport.waitUntil(() -> ((TextView) bid.findViewById(R.id.tv_content)).getText().length() > 0);
        ListView loans = activity.findViewById(R.id.listview);
        // Four loans fill the list, and the featured loan 1001 is not among them, as the first row
        // opens 1002.
        assertEquals(4, loans.getAdapter().getCount());
        loans.getAdapter().getView(0, null, loans).findViewById(R.id.btn_tou).performClick();
        assertEquals("1002", nextStarted(activity, BidCarActivity.class).getStringExtra("borrowId"));

        // The flipper is filled from the notices reply; three children means all notices have
        // arrived before it is clicked.
        AppTestSupport.waitUntil(() ->
                ((ViewGroup) activity.findViewById(R.id.widget_headline_flipper)).getChildCount() == 3);
        activity.findViewById(R.id.widget_headline_flipper).performClick();
        assertEquals("1", nextStarted(activity, NoticeDetailActivity.class).getStringExtra("noticeId"));
        activity.findViewById(R.id.widget_headline_more).performClick();
        nextStarted(activity, NoticeActivity.class);

        activity.findViewById(R.id.btn_dynamic).performClick();
        nextStarted(activity, CompanyActivity.class);
        activity.findViewById(R.id.btn_guarantee).performClick();
        nextStarted(activity, GuaranteeActivity.class);
        activity.findViewById(R.id.btn_guidance).performClick();
        nextStarted(activity, GuidanceActivity.class);
    }

    @Test
    public void dayTermsShowTheirDays_andNoOpenLoanOrALeftTabCrashNothing() throws Exception {
        AppServer server = AppTestSupport.startServer();
        // Flag 0 suppresses the popup, so its dialog cannot be the latest dialog checked below.
        server.state().popupFlag = "0";
        for (AppState.Loan loan : server.state().loans.subList(0, 2)) {
            // A term of 0 months with 15 days makes these two loans day-term; the first of them is
            // both the featured loan and row 0.
            loan.timeLimit = 0;
            loan.timeLimitDay = 15;
        }
        final MainActivity activity = startApp();
        final TextView topTime = activity.findViewById(R.id.tv_top_time);
        AppTestSupport.waitUntil(() -> topTime.getText().length() > 0);
        assertEquals("15天", topTime.getText().toString());
        ListView loans = activity.findViewById(R.id.listview);
        assertEquals("15天", ((TextView) loans.getAdapter().getView(0, null, loans).findViewById(R.id.tv_time1)).getText().toString());

        // Status 2 on every loan leaves no open loan, and a new instance must still load without a
        // dialog left showing.
        server.state().loans.forEach(loan -> loan.status = 2);
        final MainActivity empty = startApp();
        AppTestSupport.waitUntil(() -> ((ListView) empty.findViewById(R.id.listview)).getAdapter() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        synchronized (server) { // holds the replies until the screen is gone
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // The half-second pause lets the held replies arrive after the destroy, and idling then
        // runs their callbacks on the destroyed screen; the test passes if nothing throws.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void popupOpensTheLotteryOrCloses() {
        AppTestSupport.startServer();
        final MainActivity activity = startApp();
        // The popup is shown after a server reply, so the test waits until its join button exists.
        AppTestSupport.waitUntil(() -> activity.findViewById(R.id.btn_join) != null);
        activity.findViewById(R.id.btn_join).performClick();
        nextStarted(activity, LuckActivity.class);
        // The popup is dismissed after the lottery opens, so its button is gone from the window.
        assertNull(activity.findViewById(R.id.btn_join));

        // A second instance shows the popup again, and its close button is tested apart from the
        // join button.
        final MainActivity again = startApp();
        AppTestSupport.waitUntil(() -> again.findViewById(R.id.btn_close) != null);
        again.findViewById(R.id.btn_close).performClick();
        assertNull(again.findViewById(R.id.btn_join));
    }

    @Test
    public void noPopupUnlessTheFlagIsOne() throws Exception {
        AppTestSupport.startServer().state().popupFlag = "0";
        final MainActivity activity = startApp();
        final TextView topName = activity.findViewById(R.id.tv_top_name);
        AppTestSupport.waitUntil(() -> topName.getText().length() > 0);
        // There is no view to wait for when no popup comes, so the sleep and idle give the popup
        // reply time to arrive and be handled before checking.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.btn_join));
    }

    @Test
    public void updateDownloadsTheNewVersionAndInstallsOnlyThatDownload() {
        AppServer server = AppTestSupport.startServer();
        server.state().popupFlag = "0";
        // A version newer than the app's own makes the update dialog appear; popupFlag 0 keeps the
        // popup from being the latest dialog.
        server.state().appVersionNO = "1.1";
        startApp();
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Application app = RuntimeEnvironment.getApplication();
        // The screen saves its download id in these shared preferences; default 0 applies only if
        // nothing was saved.
        long id = app.getSharedPreferences("downloadplato", 0).getLong("plato", 0);
        DownloadManager dm = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(id);
        assertEquals("application/vnd.android.package-archive", shadowOf(request).getMimeType());
        // The shadow request is marked successful before the completion broadcasts, so only the id
        // decides what happens.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // another download finishing starts nothing
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(Looper.getMainLooper()).idle();
        // A completion for a different id (id + 1) must not start an installer.
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the matching id starts an ACTION_VIEW intent with the APK MIME type.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
    }
}

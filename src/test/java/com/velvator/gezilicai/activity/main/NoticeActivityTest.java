/*
 * Tests NoticeActivity's list and NoticeDetailActivity's page against the AppServer. The first
 * load shows three notices, and a notice inserted into the server state appears after a pull to
 * refresh. Clicking that notice starts the detail screen with its noticeId, and the detail page
 * loads that notice's content. The other tests check three failing reloads: a stopped server, an
 * HTML reply and a bare code reply. Each must end with a toast and a closed loading dialog,
 * without emptying the list. The static helpers page and loadedPage are package-visible, and
 * InfoPagesTest reuses them for its WebView checks.
 */
package com.velvator.gezilicai.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.base.WebUrls;
import com.velvator.stubserver.AppServer;
import com.velvator.stubserver.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Job 2: the notice list with pull to refresh, and one notice's page. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    /** What the WebView gets at the address: the server's page. */
    static String page(String url) throws Exception {
        // Fetches the address directly with java.net.URL and decodes the body as UTF-8, so Chinese
        // text compares correctly. The try-with-resources block closes the stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page the screen's WebView loads, after the load finishes (the spinner goes). */
    static String loadedPage(WebView webView) throws Exception {
        // Robolectric's WebView never loads anything, so the test fetches the recorded URL itself
        // and then calls the screen's WebViewClient.onPageFinished by hand. That call must leave
        // the latest dialog not showing. The helper needs the screen to have set a WebViewClient
        // and shown a dialog first.
        String url = shadowOf(webView).getLastLoadedUrl();
        String html = page(url);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return html;
    }

    @Test
    public void listRefreshesOnPullAndANoticeOpensItsPage() throws Exception {
        AppServer server = AppTestSupport.startServer();
        final NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        // The first load runs asynchronously, so the test waits for the server's three notices.
        AppTestSupport.waitUntil(() -> activity.adapter.getCount() == 3);

        AppState.Notice notice = new AppState.Notice();
        notice.noticeId = "9";
        notice.title = "七夕活动公告";
        notice.publish = "2024-08-10";
        notice.content = "七夕期间投资即送加息券。";
        // Inserting the notice at index 0 makes it the first row after the refresh, which is the
        // row the click below builds.
        server.state().notices.add(0, notice);
        PullToRefreshListView list = activity.findViewById(R.id.list_notice);
        // setRefreshing starts a refresh as a pull would. Idling the looper for a second runs the
        // delayed main-thread work so the refresh actually fires, and then the count must reach 4.
        list.setRefreshing();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTestSupport.waitUntil(() -> activity.adapter.getCount() == 4);

        // Builds row 0 straight from the adapter, without going through the ListView, and clicks
        // its ly_notice area. The idle then runs any posted work before the started Intent is
        // read.
        activity.adapter.getView(0, null, list.getRefreshableView()).findViewById(R.id.ly_notice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("9", opened.getStringExtra("noticeId"));

        // Building the detail screen with the captured Intent hands it the noticeId extra "9".
        // That value appears in the loaded URL as "?noticeId=9".
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, opened).setup().get();
        WebView webView = detail.findViewById(R.id.web_notice);
        assertEquals(WebUrls.WEB_NOTICE_DETAIL_URL + "?noticeId=9", shadowOf(webView).getLastLoadedUrl());
        assertTrue(loadedPage(webView).contains("七夕期间投资即送加息券。"));
    }

    @Test
    public void aFailedReloadSaysWhyAndKeepsTheList() {
        AppServer server = AppTestSupport.startServer();
        final NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        AppTestSupport.waitUntil(() -> activity.adapter.getCount() == 3);

        server.stop();
        ((PullToRefreshListView) activity.findViewById(R.id.list_notice)).setRefreshing();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("127.0.0.1"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, activity.adapter.getCount());
    }

    @Test
    public void aPageThatIsNoReply_orARefusalWithoutMessage_endsTheLoading() {
        // With the reply set by AppTestSupport.answer to this HTML body, the first load must end
        // with the given toast and no showing dialog.
        AppTestSupport.answer("<html>502 Bad Gateway</html>");
        final NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        AppTestSupport.waitUntil(() -> "请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The next reply is JSON holding only a code. ShadowToast.reset clears the earlier toast,
        // so the wait below waits for a fresh one, and the dialog must close again.
        AppTestSupport.answer("{\"code\":1}");
        ShadowToast.reset();
        ((PullToRefreshListView) activity.findViewById(R.id.list_notice)).setRefreshing();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

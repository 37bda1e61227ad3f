/*
 * Checks three information screens opened from the home buttons. The company news and guarantee
 * screens each load a fixed WebUrls address into their WebView, and the page fetched from that
 * address must contain a given phrase. The guide screen's register button must start
 * RegisterActivity. Page content is read through NoticeActivityTest.loadedPage, which needs the
 * server that the @Before method starts.
 */
package com.velvator.gezilicai.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.base.RegisterActivity;
import com.velvator.gezilicai.base.WebUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: company news, the guarantee page and the newcomer guide, as the home buttons open them. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    /**
     * Runs before every test so the page fetches made by loadedPage get an answer from the server.
     */
    @Before
    public void startServer() {
        AppTestSupport.startServer();
    }

    @Test
    public void companyNewsShowsTheServersNews() throws Exception {
        WebView webView = Robolectric.buildActivity(CompanyActivity.class).setup().get()
                .findViewById(R.id.web_company);
        // The shadow only records the last URL handed to the WebView, because Robolectric renders
        // nothing. The content check therefore goes through loadedPage, which fetches that same
        // address itself.
        assertEquals(WebUrls.COMPANY_STATE_DETAIL_ALT_URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(NoticeActivityTest.loadedPage(webView).contains("平台与银行签署资金存管协议"));
    }

    @Test
    public void guaranteeShowsTheSecurityPage() throws Exception {
        WebView webView = Robolectric.buildActivity(GuaranteeActivity.class).setup().get()
                .findViewById(R.id.web_newUer);
        // The guarantee screen's WebView has the id web_newUer, which is used here exactly as the
        // layout names it.
        assertEquals(WebUrls.SECURITY_HELP_URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(NoticeActivityTest.loadedPage(webView).contains("资金存管"));
    }

    @Test
    public void guideOffersRegistration() {
        GuidanceActivity guide = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        // The click starts nothing real. Robolectric queues the Intent, and getNextStartedActivity
        // takes it off the shadow's queue for the class check.
        guide.findViewById(R.id.btn_register).performClick();
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}

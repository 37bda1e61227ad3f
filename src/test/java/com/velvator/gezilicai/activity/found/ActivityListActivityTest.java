/*
 * Drives the activity-centre list against the stub server that AppTestSupport starts, then follows
 * one banner into its detail screen. The list screen gets the URL and title extras it reads, and
 * the test waits until three rows have loaded. It clicks the second row's image and checks the
 * intent that was started. That same intent then builds the detail screen, which shows the URL it
 * carries is the one its WebView loads.
 */
package com.velvator.gezilicai.activity.found;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.base.WebUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityListActivityTest {

    /** The discover tab's 活动中心 entry: the list loads, a banner opens its page. */
    @Test
    public void activityCentreListsTheServersActivities_aBannerOpensItsPage() {
        AppTestSupport.startServer();
        Intent intent = new Intent().putExtra("url", WebUrls.MORE_ACTIVITY_URL).putExtra("title", "活动中心");
        ActivityListActivity list = Robolectric.buildActivity(ActivityListActivity.class, intent).setup().get();
        assertEquals("活动中心", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        ListView listView = list.findViewById(R.id.list_activity);
        waitUntil(() -> listView.getAdapter().getCount() == 3);

        // A ListView creates row views only when it is laid out; without measure and layout,
        // getChildAt(1) returns null and the click has no row.
        listView.measure(0, 0);
        listView.layout(0, 0, 720, 1280);
        listView.getChildAt(1).findViewById(R.id.ic_activity).performClick();
        // Runs whatever the click posted to the main looper, so the started intent is recorded
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), opened.getComponent().getClassName());
        String page = opened.getStringExtra("url");
        assertEquals(WebUrls.BASE_URL + "app/activityPage?title=%E6%8A%95%E8%B5%84%E8%BF%94%E7%8E%B0", page);

        // Building the detail screen from the exact intent the list produced checks both ends of
        // the hand-off in one step.
        ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, opened).setup().get();
        WebView webView = detail.findViewById(R.id.webView_activity);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }
}

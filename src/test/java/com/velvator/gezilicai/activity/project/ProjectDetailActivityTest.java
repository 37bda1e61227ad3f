/*
 * Checks that the bid screen's car-information link, once the loan detail has loaded, opens the
 * detail web page for that loan on the stub server.
 */
package com.velvator.gezilicai.activity.project;

import static com.velvator.gezilicai.AppTestSupport.startServer;
import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.velvator.gezilicai.AppTestSupport.click;
import static com.velvator.gezilicai.AppTestSupport.opened;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectDetailActivityTest {

    @Test
    public void carInfoLink_opensTheCarPage() {
        AppServer server = startServer();
        BidActivity bid = BidActivityTest.open();
        TextView link = bid.findViewById(R.id.tv_carMsgLink);
        // The link gets its click listener only after the detail arrives, so waiting on it avoids
        // clicking a dead link.
        waitUntil(link::hasOnClickListeners);
        assertEquals("大众 帕萨特 2018款", ((TextView) bid.findViewById(R.id.tv_vehicleModel)).getText().toString());
        click(bid, R.id.tv_carMsgLink);
        WebView page = opened(bid, ProjectDetailActivity.class).findViewById(R.id.webView);
        // The expected address is built from the stub server's port and the borrowId of loan 1001,
        // the loan opened above.
        assertEquals("http://127.0.0.1:" + server.port() + "/app/carInfo?borrowId=1001",
                shadowOf(page).getLastLoadedUrl());
    }
}

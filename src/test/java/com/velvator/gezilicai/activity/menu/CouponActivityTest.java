package com.velvator.gezilicai.activity.menu;

import static com.velvator.gezilicai.AppTestSupport.startServer;
import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.velvator.gezilicai.activity.base.LoginSteps.logIn;
import static com.velvator.gezilicai.activity.project.InvestSteps.host;
import static com.velvator.gezilicai.AppTestSupport.opened;
import static com.velvator.gezilicai.activity.project.InvestSteps.rows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    @Test
    public void redPacket_cashedFromTheDrawer_isNoLongerOffered() {
        AppServer server = startServer();
        logIn("13800000001", "abc12345");
        Activity host = host();
        CouponActivity.start(host, "0", "");  // as the account drawer opens it
        CouponActivity coupons = opened(host, CouponActivity.class);
        waitUntil(() -> rows(coupons, R.id.list_coupon) != null && rows(coupons, R.id.list_coupon).getCount() == 3);
        rows(coupons, R.id.list_coupon).getView(0, null, null).findViewById(R.id.rl_redPaper).performClick();
        waitUntil(() -> server.state().userById("10001").balance == 12590.5);

        CouponActivity.start(host, "1", "1001");  // as an invest screen asks
        CouponActivity offered = opened(host, CouponActivity.class);
        waitUntil(() -> rows(offered, R.id.list_coupon) != null && rows(offered, R.id.list_coupon).getCount() == 1);
        assertEquals("¥50", ((TextView) rows(offered, R.id.list_coupon).getView(0, null, null)
                .findViewById(R.id.tv_amount)).getText().toString());
    }
}

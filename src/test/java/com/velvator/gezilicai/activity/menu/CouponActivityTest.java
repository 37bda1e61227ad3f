/*
 * Tests CouponActivity through its static start with the two argument pairs the test uses. ("0",
 * "") is the way the comment says the account drawer opens it, listing three coupons, and ("1",
 * "1001") is the way an invest screen asks, offering one. Cashing a red packet must credit the
 * server balance, after which the packet is no longer offered. The second test checks that
 * CouponSimpleAdapter rebinds a reused row fully. InvestSteps.host gives the activity that starts
 * the screen, AppTestSupport.opened builds the screen it started, and rows returns the list
 * adapter, or null before one is set.
 */
package com.velvator.gezilicai.activity.menu;

import static com.velvator.gezilicai.AppTestSupport.startServer;
import static com.velvator.gezilicai.AppTestSupport.click;
import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.velvator.gezilicai.activity.base.LoginSteps.logIn;
import static com.velvator.gezilicai.activity.project.InvestSteps.host;
import static com.velvator.gezilicai.AppTestSupport.opened;
import static com.velvator.gezilicai.activity.project.InvestSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.adapter.CouponSimpleAdapter;
import com.velvator.stubserver.AppServer;
import com.velvator.stubserver.AppState;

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
        // rows can be null until the adapter is set, so the null check comes first in every wait.
        waitUntil(() -> rows(coupons, R.id.list_coupon) != null && rows(coupons, R.id.list_coupon).getCount() == 3);
        rows(coupons, R.id.list_coupon).getView(0, null, null).findViewById(R.id.rl_redPaper).performClick();
        // Clicking the red packet row must raise user 10001's balance on the server to 12590.5,
        // which the test polls for.
        waitUntil(() -> server.state().userById("10001").balance == 12590.5);

        CouponActivity.start(host, "1", "1001");  // as an invest screen asks
        CouponActivity offered = opened(host, CouponActivity.class);
        waitUntil(() -> rows(offered, R.id.list_coupon) != null && rows(offered, R.id.list_coupon).getCount() == 1);
        // After the packet is cashed, only one coupon is offered for the invest screen, and its
        // amount reads "¥50".
        assertEquals("¥50", ((TextView) rows(offered, R.id.list_coupon).getView(0, null, null)
                .findViewById(R.id.tv_amount)).getText().toString());
    }

    @Test
    public void aRecycledCouponRow_showsItsOwnCoupon() {
        AppServer server = startServer();
        // A used coupon of reward type "1" is added for user 10001 before login, so it is there
        // when the list is loaded.
        AppState.Coupon used = new AppState.Coupon();
        used.userId = "10001";
        used.rewardType = "1";
        used.validTime = "2024-01-01";
        used.status = AppState.USED;
        server.state().coupons.add(used);
        logIn("13800000001", "abc12345");
        Activity host = host();
        CouponActivity.start(host, "0", "");
        CouponActivity coupons = opened(host, CouponActivity.class);
        waitUntil(() -> rows(coupons, R.id.list_coupon) != null && rows(coupons, R.id.list_coupon).getCount() == 3);
        click(coupons, R.id.btn_coupon);
        // The btn_coupon click swaps in a CouponSimpleAdapter with two rows. The instanceof check
        // keeps the wait from passing on the earlier adapter.
        waitUntil(() -> rows(coupons, R.id.list_coupon) instanceof CouponSimpleAdapter
                && rows(coupons, R.id.list_coupon).getCount() == 2);
        ListAdapter list = rows(coupons, R.id.list_coupon);
        View row = list.getView(1, null, null);  // the used coupon's row, then scrolled to the unused one
        // The same view is rebound to position 0: it must now carry the ic_coupon background
        // instead of whatever row 1 set.
        list.getView(0, row, null);
        assertEquals(R.mipmap.ic_coupon, shadowOf(((ImageView) row.findViewById(R.id.imageView)).getBackground()).getCreatedFromResId());
        // Rebound back to position 1, the view must show an empty valid time, so nothing left over
        // from row 0 stays.
        list.getView(1, row, null);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_validTime)).getText().toString());
    }
}

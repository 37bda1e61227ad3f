/*
 * Tests the fund record screen: the invest, finished and repayment tabs listing the seeded user's
 * records, a repaying row opening its repayment plan, and error replies without a message.
 */
package com.velvator.gezilicai.activity.account;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.velvator.gezilicai.AppTestSupport.click;
import static com.velvator.gezilicai.AppTestSupport.answer;
import static com.velvator.gezilicai.AppTestSupport.opened;
import static com.velvator.gezilicai.AppTestSupport.settled;
import static com.velvator.gezilicai.activity.account.Money.row;
import static com.velvator.gezilicai.activity.account.Money.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.velvator.gezilicai.R;
import com.velvator.gezilicai.base.WebUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CapitalRecordActivityTest {

    @Test
    public void threeTabs_andARepayingRowOpensItsPlan() throws Exception {
        Money.login(Money.USER);
        // A bare Activity serves as the starter, so the screen's start can be read from its
        // shadow.
        Activity tab = Robolectric.setupActivity(Activity.class);
        CapitalRecordActivity.startInvestRecord(tab);
        CapitalRecordActivity screen = opened(tab, CapitalRecordActivity.class);
        // A null adapter means the record reply has not been handled yet.
        waitUntil(() -> screen.investListView.getAdapter() != null);
        assertEquals(3, screen.investListView.getAdapter().getCount());
        // The finished list is checked right after the tap, with no wait for another reply.
        click(screen, R.id.btn_finish);
        assertEquals(1, screen.finishListView.getAdapter().getCount());

        click(screen, R.id.btn_repayment);
        assertEquals(View.VISIBLE, screen.repaymentListView.getVisibility());
        View repaying = row(screen.repaymentListView, 0);
        assertEquals("安享宝201期", text(repaying, R.id.tv_type1));
        // The tap target is linear1 inside the row, not the list item itself.
        repaying.findViewById(R.id.linear1).performClick();

        TenderDetailsActivity plan = opened(screen, TenderDetailsActivity.class);
        ListView list = (ListView) plan.findViewById(R.id.list_record);
        waitUntil(() -> list.getAdapter() != null);
        // 10000 at 10.5 % over 6 months: 87.50 interest a month, the principal with the last
        assertEquals(6, list.getAdapter().getCount());
        View last = row(list, 5);
        assertEquals("10000 87.50 未还", text(last, R.id.tv_type1) + " " + text(last, R.id.tv_type2) + " " + text(last, R.id.tv_type4));
    }

    @Test
    public void repayRecordOpensOnTheRepayments() throws Exception {
        Money.login(Money.USER);
        Activity tab = Robolectric.setupActivity(Activity.class);
        CapitalRecordActivity.startRepayRecord(tab);
        CapitalRecordActivity screen = opened(tab, CapitalRecordActivity.class);
        // investAdapter is set once the first reply is handled, so the visibilities checked are
        // the settled ones.
        waitUntil(() -> screen.investAdapter != null);
        assertEquals(View.VISIBLE, screen.repaymentListView.getVisibility());
        assertEquals(View.GONE, screen.investListView.getVisibility());
    }

    @Test
    public void errorsWithoutAMessage_areShown() throws Exception {
        Money.login(Money.USER);
        // Both URLs answer code 1 with no message before either screen starts.
        answer("{\"code\":1}", WebUrls.FUND_RECORD_URL, WebUrls.TENDER_DETAILS_URL);
        Activity tab = Robolectric.setupActivity(Activity.class);
        CapitalRecordActivity.startInvestRecord(tab);
        opened(tab, CapitalRecordActivity.class);
        settled();
        // Started directly with a record ID instead of through a row tap.
        TenderDetailsActivity.start(tab, "1");
        opened(tab, TenderDetailsActivity.class);
        settled();
        // One toast per screen's failed reply.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}

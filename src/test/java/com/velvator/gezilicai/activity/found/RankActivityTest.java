/*
 * Checks the investment ranking against the stub server. The screen gets a user id in its intent,
 * lists investors by amount invested under a header row, and shows the user's own place or a
 * prompt to invest. The second test adds three investors so that four are ranked. It then reuses a
 * top-three row for fourth place and checks that the special styling is removed.
 */
package com.velvator.gezilicai.activity.found;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.base.LoginSteps;
import com.velvator.gezilicai.util.UserUtil;
import com.velvator.stubserver.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

    /** The ranking lists the investors by sum invested; a user who hasn't invested has no place. */
    @Test
    public void rankingListsInvestors_userWithoutInvestmentsHasNoPlace() {
        AppTestSupport.startServer();
        LoginSteps.logIn("13800000002", "abc12345");
        // The screen takes the user id from its intent, here the id of the logged-in user, who has
        // no investments.
        Intent intent = new Intent().putExtra("userId", UserUtil.getUserId());
        RankActivity rank = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        TextView mine = rank.findViewById(R.id.tv_rank);
        waitUntil(() -> mine.getText().toString().equals("您目前暂无排名,快去投资吧"));

        ListView list = rank.findViewById(R.id.list_rank);
        assertEquals(2, list.getCount()); // the header and the one investor
        // Adapter position 1 is the first investor, because position 0 is the header.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_userRank)).getText().toString());
        assertEquals("张**", ((TextView) first.findViewById(R.id.tv_realName)).getText().toString());
        assertEquals("23000.00", ((TextView) first.findViewById(R.id.tv_money)).getText().toString());
    }

    /** A row recycled from the top three loses the top-three look. */
    @Test
    public void recycledRowBelowTheTopThreeLosesTheTopThreeLook() {
        AppState state = AppTestSupport.startServer().state();
        for (int i = 3; i <= 5; i++) {
            // The new users invest 3000, 4000 and 5000 in loan 1001. With the existing 23000
            // investor, the order is 23000, 5000, 4000 and 3000, so there are four investors plus
            // the header.
            state.addTender(state.addUser("1380000000" + i, "abc12345"), 1001, 1000 * i, "2024-06-2" + i + " 10:00:00");
        }
        Intent intent = new Intent().putExtra("userId", "10001");
        RankActivity rank = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        ListView list = rank.findViewById(R.id.list_rank);
        waitUntil(() -> list.getCount() == 5);
        View first = list.getAdapter().getView(1, null, list);
        // The first-place row is reused for position 4, which is fourth place.
        View fourth = list.getAdapter().getView(4, first, list);
        assertEquals("4", ((TextView) fourth.findViewById(R.id.tv_userRank)).getText().toString());
        // Both the rank badge and the row background must be cleared; either one left over would
        // keep the top-three look.
        assertNull(fourth.findViewById(R.id.tv_userRank).getBackground());
        assertNull(fourth.getBackground());
    }
}

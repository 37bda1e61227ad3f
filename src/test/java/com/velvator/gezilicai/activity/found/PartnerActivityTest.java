/*
 * Checks the partner list for a logged-in user against the stub server. Rows come from the users
 * whose referrer is the logged-in phone, and each shows a name and a commission. The invitation
 * button hands over to the invite screen and closes this one. The second test adds more referred
 * users to build a list of five, then checks that a row reused from an early position does not
 * keep its avatar.
 */
package com.velvator.gezilicai.activity.found;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvator.gezilicai.AppTestSupport;
import com.velvator.gezilicai.R;
import com.velvator.gezilicai.activity.base.LoginSteps;
import com.velvator.stubserver.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PartnerActivityTest {

    /** Partners: the friends the user invited, with commission; the button goes on to inviting. */
    @Test
    public void listsInvitedFriends_invitationOpensInviteFriends() {
        AppTestSupport.startServer();
        LoginSteps.logIn("13800000001", "abc12345");
        PartnerActivity partners = Robolectric.buildActivity(PartnerActivity.class).setup().get();
        ListView list = partners.findViewById(R.id.list_partner);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // The row is built straight from the adapter, with no recycled view, so the test does not
        // depend on the list being laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("u13800000002", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("0.00", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());

        partners.findViewById(R.id.btn_invitation).performClick();
        assertEquals(CommissionActivity.class.getName(),
                shadowOf(partners).getNextStartedActivity().getComponent().getClassName());
        // The screen finishes itself after starting the invite screen instead of staying behind
        // it.
        assertTrue(partners.isFinishing());
    }

    /** A row recycled from the first four for the fifth partner drops the early avatar. */
    @Test
    public void recycledRowForTheFifthPartnerHasNoAvatar() {
        AppState state = AppTestSupport.startServer().state();
        // Users 3 to 6 join the one partner the server already has, so the list becomes five.
        for (int i = 3; i <= 6; i++) {
            state.addUser("1380000000" + i, "abc12345").referrer = "13800000001";
        }
        LoginSteps.logIn("13800000001", "abc12345");
        PartnerActivity partners = Robolectric.buildActivity(PartnerActivity.class).setup().get();
        ListView list = partners.findViewById(R.id.list_partner);
        waitUntil(() -> list.getAdapter().getCount() == 5);
        View first = list.getAdapter().getView(0, null, list);
        // Passing the first row as convertView makes the adapter reuse it for position 4, just as
        // the ListView does when it scrolls.
        View fifth = list.getAdapter().getView(4, first, list);
        // A null background means the reused view had the avatar from position 0 cleared.
        assertNull(fifth.findViewById(R.id.iv_head).getBackground());
    }
}

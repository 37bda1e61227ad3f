/*
 * Drives the message list against the stub server's three messages. The first message starts read.
 * Opening the second marks it read on the server, and pulling the list reloads that state. The
 * mark-all button then marks the rest. Read state is taken from each row's title colour, on a row
 * view the adapter builds afresh rather than the one on screen.
 */
package com.velvator.gezilicai.activity.account;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static com.velvator.gezilicai.AppTestSupport.click;
import static com.velvator.gezilicai.AppTestSupport.opened;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.velvator.gezilicai.R;
import com.velvator.stubserver.AppServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MsgActivityTest {

    /** Whether row {@code position} shows as read (grey). */
    private static boolean read(MsgActivity screen, int position) {
        // Passing a null convertView makes the adapter inflate a new row, so the colour reflects
        // the adapter's current data even if the ListView has not redrawn yet.
        TextView title = (TextView) screen.adapter.getView(position, null, screen.listView).findViewById(R.id.tv_title);
        // Only an exact match with the resolved colorDarkGrey counts as read; any other colour
        // counts as unread.
        return title.getCurrentTextColor() == screen.getResources().getColor(R.color.colorDarkGrey);
    }

    @Test
    public void detailMarksItsMessageRead_andAllCanBeMarkedRead() throws Exception {
        AppServer server = Money.login(Money.USER);
        Activity tab = Robolectric.setupActivity(Activity.class);
        MsgActivity.start(tab);
        MsgActivity screen = opened(tab, MsgActivity.class);
        // The list loads asynchronously, so the test waits for all three rows before the first
        // assertion.
        waitUntil(() -> screen.adapter.getCount() == 3);
        assertEquals("true false false", read(screen, 0) + " " + read(screen, 1) + " " + read(screen, 2));

        // The click goes to ly_msg inside a freshly built row, so it reaches whatever listener the
        // adapter attaches there rather than a ListView item click.
        screen.adapter.getView(1, null, screen.listView).findViewById(R.id.ly_msg).performClick();
        MsgDeatilActivity detail = opened(screen, MsgDeatilActivity.class);
        assertEquals("投资成功通知", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // The server flag flips only once the detail screen's request lands; refreshing before
        // that could reload the old unread state.
        waitUntil(() -> server.state().messages.get(1).read);

        screen.listView.setRefreshing(); // the user pulls the list
        // Advancing the paused main looper a second lets the refresh callback and the work it
        // posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> read(screen, 1));
        // Opening one message must leave the others unread.
        assertEquals(false, read(screen, 2));

        click(screen, R.id.btn_msg);
        waitUntil(() -> read(screen, 2));
        assertEquals("已全部标记为已读", ShadowToast.getTextOfLatestToast());
    }
}

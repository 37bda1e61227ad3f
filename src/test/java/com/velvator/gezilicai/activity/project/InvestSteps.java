package com.velvator.gezilicai.activity.project;

import static com.velvator.gezilicai.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.IdentityHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Steps the invest tests share: following the screens the app opens, and their results. */
public final class InvestSteps {

    /** child screen → {the screen that started it for a result, the intent} */
    private static final Map<Activity, Object[]> parents = new IdentityHashMap<>();

    private InvestSteps() {
    }

    /** A screen of the app to start others from, as the tabs do. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The screen {@code from} started last (for a result or not), created and shown. */
    public static <T extends Activity> T opened(Activity from, Class<T> type) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T child = Robolectric.buildActivity(type, intent).setup().get();
        if (forResult != null) {
            parents.put(child, new Object[] {from, intent});
        }
        return child;
    }

    /** Waits until {@code screen} closes and hands each closing screen's result to its starter. */
    public static void closed(Activity screen) {
        waitUntil(screen::isFinishing);
        for (Activity a = screen; a.isFinishing() && parents.containsKey(a); ) {
            Object[] p = parents.remove(a);
            shadowOf((Activity) p[0]).receiveResult((Intent) p[1], shadowOf(a).getResultCode(),
                    shadowOf(a).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            a = (Activity) p[0];
        }
    }

    /** The app's own adapter of a pull-to-refresh list (without its loading rows), or null. */
    public static ListAdapter rows(Activity screen, int id) {
        ListAdapter all = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView().getAdapter();
        return all == null ? null : ((HeaderViewListAdapter) all).getWrappedAdapter();
    }

    public static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the button with this text in the dialog shown last. */
    public static void clickDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        find((ViewGroup) dialog.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof ViewGroup && find((ViewGroup) v, text) != null) {
                return find((ViewGroup) v, text);
            } else if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
                return (Button) v;
            }
        }
        return null;
    }
}

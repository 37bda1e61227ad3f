/*
 * Helpers shared by the invest tests: a bare activity to start screens from, and access to a
 * pull-to-refresh list's own adapter.
 */
package com.velvator.gezilicai.activity.project;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;

/** Steps the invest tests share (the rest are in AppTestSupport). */
public final class InvestSteps {

    private InvestSteps() {
    }

    /** A screen of the app to start others from, as the tabs do. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The app's own adapter of a pull-to-refresh list (without its loading rows), or null. */
    public static ListAdapter rows(Activity screen, int id) {
        ListAdapter all = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView().getAdapter();
        // The refreshable ListView holds a HeaderViewListAdapter around the app's adapter, so the
        // cast and unwrap assume a wrapped adapter once one is set.
        return all == null ? null : ((HeaderViewListAdapter) all).getWrappedAdapter();
    }
}

package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for pull-to-refresh's PullToRefreshListView, written for this project: a ListView
 * (inflatable from XML) whose loading rows are its header and footer, so the first item sits at
 * click position 1. Scrolling re-checks which edges can be pulled.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    /**
     * Only the XML constructor, where the library's class also offers constructors taking just a
     * Context, or a Context and a Mode.
     */
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This listener is set on the inner ListView, and the wrapper offers no
        // setOnScrollListener of its own; the library forwards scroll events to a listener set on
        // the wrapper.
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                updateIndicators();
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        list.setId(android.R.id.list);
        list.addHeaderView(wrap(context, startLayout), null, false);
        list.addFooterView(wrap(context, endLayout), null, false);
        return list;
    }

    /** A row that takes no height while its loading layout is gone. */
    private static FrameLayout wrap(Context context, LoadingLayout layout) {
        FrameLayout row = new FrameLayout(context);
        row.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    @Override
    protected void onRefreshing(final boolean fromStart) {
        final ListView list = getRefreshableView();
        list.post(new Runnable() {
            @Override
            public void run() {
                list.smoothScrollToPosition(fromStart ? 0 : list.getCount() - 1);
            }
        });
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}

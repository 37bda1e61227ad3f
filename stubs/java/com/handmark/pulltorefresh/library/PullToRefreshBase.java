package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.internal.IndicatorLayout;

/**
 * Stand-in for pull-to-refresh's PullToRefreshBase, written for this project. It wraps a
 * scrollable view T; a drag down at T's top (or up at its bottom, as the Mode allows) shows a
 * loading row and, once dragged far enough and let go, starts a refresh and calls the listener
 * until onRefreshComplete(). The IndicatorLayout (an arrow) shows at each edge the
 * list is ready to be pulled from and turns over once a pull is far enough.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    /**
     * Three modes only; the library's Mode also has DISABLED and MANUAL_REFRESH_ONLY, and
     * PULL_FROM_START is its default, as here.
     */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this != PULL_FROM_END;
        }

        boolean allowsEnd() {
            return this != PULL_FROM_START;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The row shown at one edge while pulling or refreshing. */
    protected static class LoadingLayout extends TextView implements ILoadingLayout {
        private CharSequence pullLabel, releaseLabel, refreshingLabel, lastUpdatedLabel;
        private CharSequence current;

        LoadingLayout(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            super(context);
            pullLabel = pull;
            releaseLabel = release;
            refreshingLabel = refreshing;
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            setGravity(Gravity.CENTER);
            setVisibility(GONE);
            show(pullLabel);
        }

        void show(CharSequence label) {
            current = label;
            setText(lastUpdatedLabel == null ? label : label + "\n" + lastUpdatedLabel);
        }

        void showPull(boolean farEnough) {
            setVisibility(VISIBLE);
            show(farEnough ? releaseLabel : pullLabel);
        }

        void showRefreshing() {
            setVisibility(VISIBLE);
            show(refreshingLabel);
        }

        void reset() {
            setVisibility(GONE);
            show(pullLabel);
        }

        @Override
        public void setLastUpdatedLabel(CharSequence label) {
            lastUpdatedLabel = label;
            show(current);
        }

        @Override
        public void setPullLabel(CharSequence label) {
            if (current == pullLabel) current = label;
            pullLabel = label;
            show(current);
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            if (current == refreshingLabel) current = label;
            refreshingLabel = label;
            show(current);
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            if (current == releaseLabel) current = label;
            releaseLabel = label;
            show(current);
        }
    }

    protected final LoadingLayout startLayout;
    protected final LoadingLayout endLayout;
    private final T refreshableView;
    private final int touchSlop;
    private final float releaseDistance;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private IndicatorLayout startIndicator, endIndicator;
    private boolean refreshing;
    private boolean pulling, pullFromStart, farEnough;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The labels are fixed Chinese texts, where the library reads its labels from string
        // resources for the device's language.
        startLayout = new LoadingLayout(context, "下拉刷新", "释放刷新", "正在刷新");
        endLayout = new LoadingLayout(context, "上拉加载", "释放加载", "正在加载");
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A pull counts as far enough after a fixed 64 dp, where the library uses the height of
        // the loading row itself.
        releaseDistance = 64 * getResources().getDisplayMetrics().density;
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateIndicators();
    }

    /** Creates T; the loading rows (startLayout, endLayout) are made already and go inside it. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        updateIndicators();
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** The labels of both edges. */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                startLayout.setLastUpdatedLabel(label);
                endLayout.setLastUpdatedLabel(label);
            }

            @Override
            public void setPullLabel(CharSequence label) {
                startLayout.setPullLabel(label);
                endLayout.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                startLayout.setRefreshingLabel(label);
                endLayout.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                startLayout.setReleaseLabel(label);
                endLayout.setReleaseLabel(label);
            }
        };
    }

    /** Refreshes as a completed pull from the start (from the end if the mode allows only that). */
    public final void setRefreshing() {
        if (!refreshing) startRefreshing(mode.allowsStart());
    }

    public final void onRefreshComplete() {
        if (!refreshing) return;
        refreshing = false;
        startLayout.reset();
        endLayout.reset();
        updateIndicators();
    }

    private void startRefreshing(boolean fromStart) {
        refreshing = true;
        (fromStart ? startLayout : endLayout).showRefreshing();
        onRefreshing(fromStart);
        updateIndicators();
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    /** Lets a subclass bring the loading row into sight. */
    protected void onRefreshing(boolean fromStart) {
    }

    private boolean readyForStart() {
        return mode.allowsStart() && !refreshableView.canScrollVertically(-1);
    }

    private boolean readyForEnd() {
        return mode.allowsEnd() && !refreshableView.canScrollVertically(1);
    }

    /** Shows each edge's indicator while that edge can be pulled, hides it otherwise. */
    protected final void updateIndicators() {
        startIndicator = placeIndicator(startIndicator, Mode.PULL_FROM_START, mode.allowsStart(),
                Gravity.TOP | Gravity.END);
        endIndicator = placeIndicator(endIndicator, Mode.PULL_FROM_END, mode.allowsEnd(),
                Gravity.BOTTOM | Gravity.END);
        showIndicator(startIndicator, !refreshing && readyForStart());
        showIndicator(endIndicator, !refreshing && readyForEnd());
    }

    private IndicatorLayout placeIndicator(IndicatorLayout indicator, Mode edge, boolean wanted, int gravity) {
        if (wanted && indicator == null) {
            indicator = new IndicatorLayout(getContext(), edge);
            indicator.setVisibility(GONE);
            addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        } else if (!wanted && indicator != null) {
            removeView(indicator);
            indicator = null;
        }
        return indicator;
    }

    private static void showIndicator(IndicatorLayout indicator, boolean show) {
        if (indicator == null) return;
        if (show && !indicator.isVisible()) {
            indicator.show();
        } else if (!show && indicator.isVisible()) {
            indicator.hide();
        }
    }

    /** Starts a pull once a drag away from a ready edge passes the touch slop. */
    private boolean startPull(float y) {
        float dy = y - downY;
        if (dy > touchSlop && readyForStart()) {
            pullFromStart = true;
        } else if (dy < -touchSlop && readyForEnd()) {
            pullFromStart = false;
        } else {
            return false;
        }
        pulling = true;
        farEnough = false;
        (pullFromStart ? startLayout : endLayout).showPull(false);
        onRefreshing(pullFromStart);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                return pulling || startPull(ev.getY());
            default:
                return pulling;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && !startPull(ev.getY())) return true;
                // Only the labels and the arrow change while dragging, where the library also
                // scrolls the view along with the finger, at half the drag distance.
                boolean far = Math.abs(ev.getY() - downY) >= releaseDistance;
                if (far != farEnough) {
                    farEnough = far;
                    (pullFromStart ? startLayout : endLayout).showPull(far);
                    IndicatorLayout indicator = pullFromStart ? startIndicator : endIndicator;
                    if (indicator != null) {
                        if (far) indicator.rotateUp();
                        else indicator.rotateDown();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pulling) return false;
                pulling = false;
                if (farEnough && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefreshing(pullFromStart);
                } else {
                    (pullFromStart ? startLayout : endLayout).reset();
                    updateIndicators();
                }
                return true;
            default:
                return pulling;
        }
    }
}

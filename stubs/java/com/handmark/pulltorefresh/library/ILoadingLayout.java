package com.handmark.pulltorefresh.library;

/**
 * Stand-in for pull-to-refresh's ILoadingLayout, written for this project: the texts a pull shows
 * at the list's edge (while pulling, once far enough to let go, while refreshing, and a second
 * "last updated" line).
 */
public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}

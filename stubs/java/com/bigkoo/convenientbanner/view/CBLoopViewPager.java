package com.bigkoo.convenientbanner.view;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.bigkoo.convenientbanner.adapter.CBPageAdapter;

/**
 * Stand-in for convenientbanner's CBLoopViewPager, written for this project: a ViewPager over the
 * looping page adapter CBPageAdapter. When looping, it starts on the first item of the second round of
 * pages, and the adapter jumps back to getFristItem / getLastItem from the outermost pages.
 */
public class CBLoopViewPager extends ViewPager {
    private CBPageAdapter<?> adapter;
    private boolean canLoop;

    public CBLoopViewPager(Context context) {
        super(context);
    }

    public void setAdapter(CBPageAdapter<?> adapter, boolean canLoop) {
        this.adapter = adapter;
        this.canLoop = canLoop;
        adapter.setCanLoop(canLoop);
        adapter.setViewPager(this);
        super.setAdapter(adapter);
        setCurrentItem(getFristItem(), false);
    }

    /** The page of the list's first item to jump to from page 0. */
    public int getFristItem() {
        return canLoop ? adapter.getRealCount() : 0;
    }

    /** The page of the list's last item to jump to from the last page. */
    public int getLastItem() {
        return canLoop ? adapter.getRealCount() * 2 - 1 : adapter.getRealCount() - 1;
    }
}

/*
 * Feeds a CBLoopViewPager with pages built by holders. toRealPosition folds each page position
 * onto a list index, getView creates a holder and its view and binds the item, and instantiateItem
 * adds that view to the container. After every pager update, finishUpdate reads the current page.
 * When that page sits on the first or last looped position, it moves the pager, without animation,
 * to the position the pager gives for that end. setViewPager must be called before the first
 * update, because finishUpdate reads viewPager directly.
 */
package com.bigkoo.convenientbanner.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.velvator.gezilicai.R;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.view.CBLoopViewPager;

import java.util.List;

/**
 * Pages come from holderCreator. When looping is on, getCount() reports the item count times loopRounds, so
 * page positions run far past the list and wrap back onto it.
 */
public class CBPageAdapter<T> extends PagerAdapter {
    private boolean canLoop = true;
    /**
     * This is the multiplier on the item count while looping: with 3 items the looped range is 900
     * pages.
     */
    private final int loopRounds = 300;
    protected CBViewHolderCreator holderCreator;
    protected List<T> items;
    private CBLoopViewPager viewPager;

    public CBPageAdapter(CBViewHolderCreator holderCreator, List<T> items) {
        this.holderCreator = holderCreator;
        this.items = items;
    }

    // maps a looped page position to the index in the item list
    public int toRealPosition(int position) {
        int realCount = getRealCount();
        // An empty or null list returns 0 here so the modulo below never divides by zero.
        if (realCount == 0)
            return 0;
        // For example, with 5 items and looping on, getCount() gives 1500 pages and position 1234 shows
        // item 1234 % 5 = 4.
        return position % realCount;
    }

    @Override
    public int getCount() {
        // With looping off, the count equals the list size, so positions are list indexes and
        // toRealPosition returns them unchanged.
        return canLoop ? getRealCount() * loopRounds : getRealCount();
    }

    public int getRealCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key, which is why isViewFromObject compares by
        // identity.
        View view = getView(toRealPosition(position), null, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page key is the view itself, so it is removed directly.
        container.removeView((View) object);
    }

    // jumps back from the first or last page of the looped range
    @Override
    public void finishUpdate(ViewGroup container) {
        int position = viewPager.getCurrentItem();
        // Only the two end positions are moved. Any other position is passed back unchanged, so
        // the setCurrentItem call below targets the page already shown.
        if (position == 0) {
            position = viewPager.getFristItem();
        } else if (position == getCount() - 1) {
            position = viewPager.getLastItem();
        }
        try {
            // Passing false skips the scroll animation, so the jump is not seen.
            viewPager.setCurrentItem(position, false);
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * This changes getCount at once. By PagerAdapter rules, the pager must be told through
     * notifyDataSetChanged before it next reads the count.
     */
    public void setCanLoop(boolean looping) {
        this.canLoop = looping;
    }

    public void setViewPager(CBLoopViewPager pager) {
        this.viewPager = pager;
    }

    /**
     * position must already be a real list index. A new view stores its holder under
     * R.id.cb_item_tag and a recycled one reads it back; with a null or empty list the view is
     * returned unbound.
     */
    public View getView(int position, View view, ViewGroup container) {
        Holder holder;
        if (view == null) {
            // instantiateItem always passes null, so every page gets its own new holder. The
            // else-branch serves callers that pass a view made here earlier.
            holder = (Holder) holderCreator.createHolder();
            view = holder.createView(container.getContext());
            view.setTag(R.id.cb_item_tag, holder);
        } else {
            holder = (Holder) view.getTag(R.id.cb_item_tag);
        }
        if (items == null || items.isEmpty()) return view;
        holder.UpdateUI(container.getContext(), position, items.get(position));
        return view;
    }
}

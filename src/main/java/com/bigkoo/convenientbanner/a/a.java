package com.bigkoo.convenientbanner.a;

import android.support.v4.view.ah;
import android.view.View;
import android.view.ViewGroup;

import com.velvator.gezilicai.R;
import com.bigkoo.convenientbanner.b.b;
import com.bigkoo.convenientbanner.view.CBLoopViewPager;

import java.util.List;

/**
 * Pages come from holder creator d. When looping is on, b() reports the item count times g_3, so
 * page positions run far past the list and wrap back onto it.
 */
public class a<T> extends ah {
    private boolean e = true;
    private final int g_3 = 300;
    protected com.bigkoo.convenientbanner.b.a d;
    protected List<T> c;
    private CBLoopViewPager f;

    public a(com.bigkoo.convenientbanner.b.a holderCreator, List<T> items) {
        this.d = holderCreator;
        this.c = items;
    }

    // maps a looped page position to the index in the item list
    public int a(int position) {
        int realCount = d();
        // An empty or null list returns 0 here so the modulo below never divides by zero.
        if (realCount == 0)
            return 0;
        // For example, with 5 items and looping on, b() gives 1500 pages and position 1234 shows
        // item 1234 % 5 = 4.
        return position % realCount;
    }

    @Override
    public int b() {
        return e ? d() * g_3 : d();
    }

    public int d() {
        return c == null ? 0 : c.size();
    }

    @Override
    public Object a(ViewGroup container, int position) {
        // The view itself is returned as the page key, which is why a(View, Object) compares by
        // identity.
        View view = a(a(position), null, container);
        container.addView(view);
        return view;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // jumps back from the first or last page of the looped range
    @Override
    public void b(ViewGroup container) {
        int position = f.getCurrentItem();
        if (position == 0) {
            position = f.getFristItem();
        } else if (position == b() - 1) {
            position = f.getLastItem();
        }
        try {
            f.a(position, false);
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public boolean a(View view, Object object) {
        return view == object;
    }

    public void a(boolean looping) {
        this.e = looping;
    }

    public void a(CBLoopViewPager pager) {
        this.f = pager;
    }

    /**
     * position must already be a real list index. A new view stores its holder under
     * R.id.cb_item_tag and a recycled one reads it back; with a null or empty list the view is
     * returned unbound.
     */
    public View a(int position, View view, ViewGroup container) {
        b holder;
        if (view == null) {
            holder = (b) d.a();
            view = holder.a(container.getContext());
            view.setTag(R.id.cb_item_tag, holder);
        } else {
            holder = (b) view.getTag(R.id.cb_item_tag);
        }
        if (c == null || c.isEmpty()) return view;
        holder.a(container.getContext(), position, c.get(position));
        return view;
    }
}

/*
 * Pages through the given fragments by index, with each page's tab title taken from the same index
 * in titles. The page count comes from the fragments list alone, so titles needs at least as many
 * entries. Both lists are kept by reference and not copied here.
 */
package com.velvator.gezilicai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private List<Fragment> fragments;

    public TabFragmentAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from fragments only; a shorter titles list fails in getPageTitle.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only delegates, so paging keeps FragmentPagerAdapter's behaviour of detaching, not
        // removing, pages that leave the range.
        super.destroyItem(container, position, object);
    }
}

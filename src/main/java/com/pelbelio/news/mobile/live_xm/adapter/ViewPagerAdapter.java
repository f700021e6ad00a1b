/*
 * Pairs a list of ready-made fragments with their categories by position; the page count comes
 * from the fragments alone.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelbelio.news.mobile.live_xm.pojo.VideoCategory;

import java.util.List;

/**
 * One page per plate, titled with the plate's name. A state adapter, so a new adapter set after
 * channel management really replaces the old pages.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragments;
    private final List<VideoCategory> categories;

    /**
     * The lists are kept by reference, and the context is not stored.
     */
    public ViewPagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments, List<VideoCategory> categories) {
        super(fm);
        this.fragments = fragments;
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null rather than throwing when categories is null or shorter than the fragments:
        // for example, position 5 with four categories has no title.
        return categories == null || position >= categories.size() ? null : categories.get(position).getPlate_name();
    }
}

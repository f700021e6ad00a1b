/*
 * Serves fragments straight from the list it was given, by position, with page titles taken from a
 * parallel list.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** Fixed pages, with optional titles. */
public class MainViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final List<String> titles;

    /**
     * Both lists are kept by reference; titles may be null, and otherwise it needs an entry for
     * every fragment position.
     */
    public MainViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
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
        // A null titles list leaves every page without a title.
        return titles == null ? null : titles.get(position);
    }
}

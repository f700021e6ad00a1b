/*
 * Feeds a ViewPager one TMNewsPhotosFragment per PhotoItemWarp, built from its photo item and
 * related list. getItemData lets callers read the entry behind a page.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelnelix.ventures.tm_qing_news.pojo.PhotoItemWarp;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsPhotosFragment;

import java.util.List;

/**
 * The gallery's pages: one per photo, then the related entries.
 */
public class PhotosPagerAdapter extends FragmentPagerAdapter {
    private final List<PhotoItemWarp> items;

    public PhotosPagerAdapter(FragmentManager fm, List<PhotoItemWarp> items) {
        super(fm);
        this.items = items;
    }

    public PhotoItemWarp getItemData(int position) {
        return items.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this only when it has no fragment for the position yet, so each call
        // makes a new one.
        PhotoItemWarp item = items.get(position);
        return TMNewsPhotosFragment.newInstance(item.photoItem, item.aboutList);
    }

    @Override
    public int getCount() {
        return items.size();
    }
}

/*
 * Pager adapter over its own copy of the channel list, which resetData replaces before notifying.
 * Each page is created by CategoryHelper, identified by its plate id and titled with the plate
 * name.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelnelix.ventures.tm_qing_news.common.CategoryHelper;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The news home's pages, one per channel, built by CategoryHelper. Pages are kept per channel
 * (plate id), so after the member reorders the channels each page moves with its channel.
 */
public class TMNewsMainAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final List<PCategory.Category> categories = new ArrayList<>();

    public TMNewsMainAdapter(Context context, FragmentManager fm, List<PCategory.Category> list) {
        super(fm);
        this.context = context;
        categories.addAll(list);
    }

    public void resetData(List<PCategory.Category> list) {
        categories.clear();
        categories.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = CategoryHelper.newInstance(context, categories.get(position));
        // A channel whose module class can't be made gets an empty page.
        return fragment != null ? fragment : new Fragment();
    }

    @Override
    public long getItemId(int position) {
        // The id becomes part of the fragment's tag, so an existing page is found again by plate
        // id even at a new position.
        return categories.get(position).plateId;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager re-place every page after notifyDataSetChanged, each one
        // looked up again by its plate id.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).plateName;
    }
}

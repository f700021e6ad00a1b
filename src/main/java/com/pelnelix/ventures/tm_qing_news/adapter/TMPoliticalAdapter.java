/*
 * One TMNewsLisMoreFragment per plate, configured through arguments: the plate id, the style from
 * templateConf, and the row and width-height settings from extendStyle. Page titles are the plate
 * names.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsLisMoreFragment;

import java.util.List;

/**
 * The sub-plates of a theme channel, each a paged list of its entries.
 */
public class TMPoliticalAdapter extends FragmentPagerAdapter {
    private final List<Plates.Plate> plates;

    public TMPoliticalAdapter(FragmentManager fm, List<Plates.Plate> plates) {
        super(fm);
        this.plates = plates;
    }

    @Override
    public Fragment getItem(int position) {
        Plates.Plate plate = plates.get(position);
        Bundle bundle = new Bundle();
        bundle.putInt(TMNewsLisMoreFragment.PLATE_ID, plate.plateId);
        // A missing templateConf stores a null style rather than leaving the key out.
        bundle.putString(TMNewsLisMoreFragment.PLATE_STYLE, plate.templateConf == null ? null : plate.templateConf.style);
        // Without extendStyle, the JX_ROW and JX_WH keys are absent from the arguments.
        if (plate.extendStyle != null) {
            bundle.putString(TMNewsLisMoreFragment.JX_ROW, plate.extendStyle.row);
            bundle.putString(TMNewsLisMoreFragment.JX_WH, plate.extendStyle.widthHeight);
        }
        Fragment fragment = new TMNewsLisMoreFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager, so getItem and getPageTitle are never called for it.
        return plates == null ? 0 : plates.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return plates.get(position).plateName;
    }
}

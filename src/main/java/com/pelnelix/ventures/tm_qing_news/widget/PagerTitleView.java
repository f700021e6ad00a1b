/*
 * Extends the library's colour-transition tab title with a background that is set in onSelected
 * and cleared in onDeselected, so only the selected title shows it. One GradientDrawable is built
 * per view and reused on every selection.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * A tab title drawn as a rounded block in the theme colour while it is selected.
 */
public class PagerTitleView extends ColorTransitionPagerTitleView {
    private final GradientDrawable selectedBackground = new GradientDrawable();

    public PagerTitleView(Context context, int themeColor) {
        super(context);
        selectedBackground.setColor(themeColor);
        // setCornerRadius takes pixels, so the corners look smaller on denser screens.
        selectedBackground.setCornerRadius(8f);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setBackground(selectedBackground);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setBackground(null);
    }
}

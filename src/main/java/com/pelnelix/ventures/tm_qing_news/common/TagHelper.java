/*
 * Takes one theme colour from ServerConfig for a new rounded stroke background and for the text,
 * so the view's previous background is replaced. The text view is the view itself when it is a
 * TextView, otherwise the first child of a ViewGroup when that child is one. Any other layout gets
 * only the outline.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;

/**
 * Colours a tag label of a news row in the theme colour: a thin rounded outline and the text.
 */
public class TagHelper {

    public static void setBackGround(View view) {
        int color = ServerConfig.getThemeColor(view.getContext());
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(CommonUtils.dip2px(view.getContext(), 2));
        drawable.setStroke(CommonUtils.dip2px(view.getContext(), 0.5f), color);
        view.setBackground(drawable);
        // Only the first child is checked; a TextView deeper in the layout keeps its colour.
        TextView text = view instanceof TextView ? (TextView) view
                : view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0
                && ((ViewGroup) view).getChildAt(0) instanceof TextView ? (TextView) ((ViewGroup) view).getChildAt(0) : null;
        if (text != null) {
            text.setTextColor(color);
        }
    }
}

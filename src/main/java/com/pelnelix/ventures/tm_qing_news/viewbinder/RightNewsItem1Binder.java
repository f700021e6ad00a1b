/*
 * Keeps all of NewsItem1Binder's binding and changes only the layout that is inflated.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * A news_right_img entry with one picture: the single-picture row with the picture on the right.
 */
public class RightNewsItem1Binder extends NewsItem1Binder {

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The inherited ViewHolder is built over this layout instead of the parent's; binding
        // stays with NewsItem1Binder.
        return new ViewHolder(inflater.inflate(R.layout.tm_qing_news_news_item1_right_layout, parent, false));
    }
}

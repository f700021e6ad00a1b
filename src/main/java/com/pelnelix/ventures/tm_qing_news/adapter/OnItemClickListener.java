/*
 * Callback with the tapped view, the row's item and its adapter position.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.view.View;

/**
 * A tap on one row (or a view of it) of a list.
 */
public interface OnItemClickListener<T> {
    void onItemClick(View view, T item, int position);
}

/*
 * Binds a DiscoverTitle to a heading over a divider; the layout supplies the line, and each bind
 * sets only the heading text from typeName.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.DiscoverTitle;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Header of a service plate drawn as its title over a divider line.
 */
public class DiscoverLineBinder extends ItemViewBinder<DiscoverTitle, DiscoverLineBinder.ViewHolder> {

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.tm_qing_news_discover_line_title, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DiscoverTitle item) {
        holder.typeName.setText(item.typeName);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView typeName;

        ViewHolder(View itemView) {
            super(itemView);
            // The view is looked up once here and reused on every bind of a recycled holder.
            typeName = itemView.findViewById(R.id.typeName);
        }
    }
}

/*
 * Renders an Information item as a one-line title row. Each bind stores the item in its holder,
 * reports it to Track.showItem and sets the title text. The holder colours the prefix bar once
 * when it is created and installs one click listener that reads holder.item at tap time, so a
 * recycled row always opens the entry bound to it last.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A leader_classify entry: a heading (a group of leaders) behind a bar in the theme colour; a
 * tap opens it.
 */
public class LeaderTitleBinder extends ItemViewBinder<Information, LeaderTitleBinder.ViewHolder> {

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.tm_qing_news_leader_title_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        // This must be set before any tap; the constructor's listener reads this field instead of
        // capturing an item.
        holder.item = item;
        // This runs on every bind, not once per item, so a row that scrolls back into view is
        // reported again.
        Track.showItem(item.informationId);
        holder.title.setText(item.informationTitle);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private Information item;
        private final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            // The theme colour is read once per holder and is not refreshed on later binds.
            itemView.findViewById(R.id.group_prefix).setBackgroundColor(ServerConfig.getThemeColor(itemView.getContext()));
            itemView.setOnClickListener(v -> NavigateUtils.navigate(v.getContext(), item));
        }
    }
}

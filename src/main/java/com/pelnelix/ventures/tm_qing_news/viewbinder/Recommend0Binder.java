/*
 * Binds a RecommendInfo to a text-only recommendation row with title, optional source and a
 * formatted date. Every bind also reports the item through Track.showItem. The holder keeps the
 * bound info, and its click listener passes that info to NavigateUtils.recommNnavigate.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.RecommendInfo;

import me.drakeet.multitype.ItemViewBinder;

public class Recommend0Binder extends ItemViewBinder<RecommendInfo, Recommend0Binder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated unattached so the RecyclerView can add the row.
        View root = inflater.inflate(R.layout.tm_qing_news_news_item0_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RecommendInfo info) {
        // Stored first because the click listener reads holder.info when the row is clicked.
        holder.info = info;
        // No duplicate check here, so showItem is called on every bind, including rebinding the
        // same item after scrolling.
        Track.showItem(info.getItemId());

        // Source is GONE when empty or null and otherwise shown; both states are set on each bind.
        if (TextUtils.isEmpty(info.getResource())) {
            holder.newsSource.setVisibility(View.GONE);
        } else {
            holder.newsSource.setVisibility(View.VISIBLE);
            holder.newsSource.setText(info.getResource());
        }

        // The publish time is multiplied by 1000 in long arithmetic before formatting; for example
        // 5 becomes 5000L.
        holder.newsDate.setText(UIUtils.getTimeFormatText(info.getPublishTime() * 1000L));
        holder.title.setText(info.getTitle());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private RecommendInfo info;
        private TextView title;
        private TextView newsDate;
        private TextView newsSource;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_title);
            newsDate = itemView.findViewById(R.id.news_date);
            newsSource = itemView.findViewById(R.id.news_source);
            // The lambda reads the info field when clicked, not when the holder is built, so it
            // follows the latest bind.
            itemView.setOnClickListener(v -> NavigateUtils.recommNnavigate(itemView.getContext(), info));
        }
    }
}

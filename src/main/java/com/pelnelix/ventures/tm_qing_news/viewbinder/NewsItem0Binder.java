/*
 * Binds a text-only news row. onBindViewHolder stores the Information, reports it as shown, sets
 * source, date and title, and rebuilds the tag labels. The holder's constructor attaches a click
 * that navigates with the stored entry. There is no image, pinned badge or type label, and the
 * title comes from LabelHelper.showTopTitle rather than a plain setText.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.TagHelper;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import me.drakeet.multitype.ItemViewBinder;

public class NewsItem0Binder extends ItemViewBinder<Information, NewsItem0Binder.ViewHolder> {
    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_news_item0_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information news) {
        // Stored first so the constructor's click listener navigates to this entry after
        // recycling.
        holder.item = news;
        Track.showItem(news.informationId);
        // A null or empty resource hides the source; the VISIBLE branch undoes a GONE left by an
        // earlier entry.
        if (TextUtils.isEmpty(news.resource)) {
            holder.newsSource.setVisibility(View.GONE);
        } else {
            holder.newsSource.setVisibility(View.VISIBLE);
            holder.newsSource.setText(news.resource);
        }
        holder.newsDate.setText(news.time);
        // LabelHelper.showTopTitle fills the title, with 0 as its last argument, instead of
        // setText.
        LabelHelper.showTopTitle(holder.title, news, 0);
        // Old labels are removed before rebuilding, so recycled rows don't accumulate tags.
        holder.linearLabel.removeAllViews();
        if (!TextUtils.isEmpty(news.tagWords)) {
            // [|] matches a literal pipe, e.g. "new|hot" gives two labels; trailing empty pieces
            // are dropped by String.split.
            String[] tagWordsList = news.tagWords.split("[|]");
            for (int i = 0; i < tagWordsList.length; i++) {
                View view = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_tm_qing_news_label_layout, holder.linearLabel, false);
                ((TextView) view.findViewById(R.id.lable_type)).setText(tagWordsList[i]);
                TagHelper.setBackGround(view);
                holder.linearLabel.addView(view, i);
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private Information item;
        private LinearLayout linearLabel;
        private TextView newsDate;
        private TextView newsSource;
        private TextView title;

        ViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.news_title);
            this.newsDate = (TextView) view.findViewById(R.id.news_date);
            this.newsSource = (TextView) view.findViewById(R.id.news_source);
            this.linearLabel = (LinearLayout) view.findViewById(R.id.linear_label);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    NavigateUtils.navigate(view.getContext(), item);
                }
            });
        }
    }
}

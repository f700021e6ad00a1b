/*
 * Renders a text-only card news item: source, date, a title prefixed with its navigate type, a
 * pinned marker and tag labels. Tapping the card opens the item. onBindViewHolder stores the item
 * on the holder, and the click listener set once in the constructor reads that field at click
 * time. The pinned marker is tinted from the theme colour in the constructor, so its look stays
 * fixed for the life of the holder.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.TagHelper;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 卡片式资讯0型
 */
public class CardNewsItem0Binder extends ItemViewBinder<Information, CardNewsItem0Binder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View layout = inflater.inflate(R.layout.tm_qing_news_news_item0_style_card_layout, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        holder.item = item;
        Track.showItem(item.informationId);
        /* news source */
        if (TextUtils.isEmpty(item.resource)) {
            holder.newsSource.setVisibility(View.GONE);
        } else {
            holder.newsSource.setVisibility(View.VISIBLE);
            holder.newsSource.setText(item.resource);
        }

        /* news date */
        holder.newsDate.setText(item.time);

        /* type */
        StringBuilder sb = new StringBuilder();
        // The type name goes in brackets before the title, e.g. type "Video" and title "Rain" give
        // "[Video]Rain"; with no type the title is shown alone.
        NavigateUtils.Type type = NavigateUtils.getNavigateType(item);
        if (type != null) {
            sb.append("[").append(type.name).append("]");
        }
        sb.append(item.informationTitle);
        holder.title.setText(sb);
        // Only top == 1 shows the pinned marker; every other value hides it.
        if (item.top == 1) {
            holder.tvTop.setVisibility(View.VISIBLE);
        } else {
            holder.tvTop.setVisibility(View.GONE);
        }

        // Labels are rebuilt from scratch on each bind, one per '|'-separated word in tagWords;
        // the regex "[|]" matches a literal pipe.
        holder.linearLabel.removeAllViews();
        if (!TextUtils.isEmpty(item.tagWords)) {
            String[] textType = item.tagWords.split("[|]");
            for (int i = 0; i < textType.length; i++) {
                View inflate = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_tm_qing_news_label_layout, holder.linearLabel, false);
                TextView typeText = inflate.findViewById(R.id.lable_type);
                typeText.setText(textType[i]);
                TagHelper.setBackGround(inflate);
                holder.linearLabel.addView(inflate, i);
            }
        }


    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView newsDate, newsSource;
        private TextView tvTop;
        private LinearLayout linearLabel;
        private Information item;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_title);
            newsDate = itemView.findViewById(R.id.news_date);
            newsSource = itemView.findViewById(R.id.news_source);
            tvTop = itemView.findViewById(R.id.news_top);
            // Inserting "33" after '#' turns a colour such as "#FF0000" into "#33FF0000", the same
            // colour at alpha 0x33 (about 20% opacity). That value fills the marker's background
            // while its text keeps the full theme colour. The cast requires the marker's
            // background to be a GradientDrawable.
            String color = TMSharedPUtil.getTMThemeColor(itemView.getContext()).replace("#", "#33");
            ((GradientDrawable) tvTop.getBackground()).setColor(Color.parseColor(color));
            tvTop.setTextColor(ServerConfig.getThemeColor(itemView.getContext()));
            linearLabel = itemView.findViewById(R.id.linear_label);

            itemView.setOnClickListener(v -> NavigateUtils.navigate(itemView.getContext(), item));

        }
    }

}

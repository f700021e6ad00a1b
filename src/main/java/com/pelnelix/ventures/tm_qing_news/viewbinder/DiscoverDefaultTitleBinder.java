/*
 * Shows a section header for a DiscoverTitle. Binding stores the item and shows its typeName, and
 * the more button opens TMNewsListMoreActivity for that section. The holder reads the stored item
 * only when clicked, so a bind must come before any click.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.DiscoverTitle;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsListMoreActivity;

import me.drakeet.multitype.ItemViewBinder;

public class DiscoverDefaultTitleBinder extends ItemViewBinder<DiscoverTitle, DiscoverDefaultTitleBinder.DiscoverViewHolder> {
    @Override
    @NonNull
    protected DiscoverViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_news_title_layout, parent, false);
        return new DiscoverViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull DiscoverViewHolder holder, @NonNull DiscoverTitle news) {
        holder.item = news;
        holder.title.setText(news.typeName);
    }

    /**
     * Inner rather than static, so each holder keeps a reference to its enclosing binder.
     */
    class DiscoverViewHolder extends RecyclerView.ViewHolder {
        private DiscoverTitle item;
        private TextView title;

        public DiscoverViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.news_group_text);
            // The prefix bar takes the theme color once per holder, not on each bind.
            itemView.findViewById(R.id.group_prefix).setBackgroundColor(ServerConfig.getThemeColor(itemView.getContext()));
            itemView.findViewById(R.id.news_group_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    openMoreList(view);
                }
            });
        }

        /**
         * Sends five extras read from the bound item: title, plate id, style and the two banner
         * settings; whatever reads them must use these exact keys.
         */
        private void openMoreList(View it) {
            Context context = it.getContext();
            Intent intent = new Intent(context, TMNewsListMoreActivity.class);
            intent.putExtra("title", this.item.typeName);
            intent.putExtra("plate_id", this.item.plateId);
            intent.putExtra("plate_style", this.item.style);
            intent.putExtra("jx_banner_wh", this.item.jxWH);
            intent.putExtra("jx_banner_row", this.item.jxRow);
            context.startActivity(intent);
        }
    }
}

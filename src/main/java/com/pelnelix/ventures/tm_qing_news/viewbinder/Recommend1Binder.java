/*
 * Binds a RecommendInfo to a recommendation row with title, optional source, formatted date, one
 * thumbnail and a type label with an icon. Each bind reports the item through Track.showItem. It
 * also asks NavigateUtils.getRecommendType for the label, and hides the label when no type is
 * returned. A click passes the stored item to NavigateUtils.recommNnavigate.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.RecommendInfo;

import me.drakeet.multitype.ItemViewBinder;

public class Recommend1Binder extends ItemViewBinder<RecommendInfo, Recommend1Binder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated unattached; the RecyclerView attaches the row.
        View root = inflater.inflate(R.layout.tm_qing_news_news_item1_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RecommendInfo item) {
        // Kept on the holder because the click lambda reads it at click time.
        holder.item = item;
        // Reported on every bind; there is no duplicate-item check in this binder.
        Track.showItem(item.getItemId());

        if (TextUtils.isEmpty(item.getResource())) {
            holder.newsSource.setVisibility(View.GONE);
        } else {
            holder.newsSource.setVisibility(View.VISIBLE);
            holder.newsSource.setText(item.getResource());
        }

        // The publish time is scaled by 1000 as a long before formatting.
        holder.newsDate.setText(UIUtils.getTimeFormatText(item.getPublishTime() * 1000L));
        holder.title.setText(item.getTitle());

        // Only the first entry of the comma-separated cover URL is used; "a.jpg,b.jpg" loads
        // "a.jpg".
        String[] its = item.getCoverUrl().split(",");

        GlideApp.with(holder.newsThumbnail)
                .load(its[0])
                .placeholder(R.mipmap.tm_qing_news_placeholder)
                .error(R.mipmap.tm_qing_news_placeholder)
                .into(holder.newsThumbnail);

        // 按推荐类型设置类型图标与文字，无类型时隐藏。
        NavigateUtils.Type type = NavigateUtils.getRecommendType(item);
        // INVISIBLE keeps the label's space in the layout, unlike GONE. The early return leaves
        // the previous icon and text on the hidden label.
        if (type == null) {
            holder.tvType.setVisibility(View.INVISIBLE);
            return;
        }
        holder.tvType.setVisibility(View.VISIBLE);
        // Loads the icon resource for this recommendation type from the label's context.
        Drawable drawable = holder.tvType.getContext().getDrawable(type.resId);
        // getCompoundDrawables returns left, top, right and bottom, so passing indices 1 to 3 back
        // keeps those and replaces only the left icon.
        holder.tvType.setCompoundDrawablesWithIntrinsicBounds(
                drawable,
                holder.tvType.getCompoundDrawables()[1],
                holder.tvType.getCompoundDrawables()[2],
                holder.tvType.getCompoundDrawables()[3]
        );
        holder.tvType.setText(type.name);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private RecommendInfo item;
        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        private ImageView newsThumbnail;
        private TextView tvType;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_title);
            newsDate = itemView.findViewById(R.id.news_date);
            newsSource = itemView.findViewById(R.id.news_source);
            newsThumbnail = itemView.findViewById(R.id.news_thumbnail);
            tvType = itemView.findViewById(R.id.type);
            // The lambda reads the item field when clicked, so it always navigates with the latest
            // bound item.
            itemView.setOnClickListener(v -> NavigateUtils.recommNnavigate(itemView.getContext(), item));
        }
    }
}

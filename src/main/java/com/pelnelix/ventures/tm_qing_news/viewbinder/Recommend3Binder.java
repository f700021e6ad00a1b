/*
 * Binds a recommended-news entry with up to three cover images into a list row. onCreateViewHolder
 * inflates the row, and the ViewHolder looks up its views once. onBindViewHolder reports the item
 * to Track and then passes it to ViewHolder.bind, which fills the text, the three images and an
 * optional type label. The holder keeps the last bound item so that its click listener opens that
 * entry through NavigateUtils.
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

public class Recommend3Binder extends ItemViewBinder<RecommendInfo, Recommend3Binder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.tm_qing_news_news_item3_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull RecommendInfo item) {
        // Runs on every bind, so an entry scrolled back into view is reported again.
        Track.showItem(item.getItemId());
        holder.bind(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView newsDate;
        private final TextView newsSource;
        private final ImageView iv1;
        private final ImageView iv2;
        private final ImageView iv3;
        private final TextView tvType;
        /**
         * Set by bind and read when the row is clicked, so a recycled holder opens the entry it
         * currently shows.
         */
        private RecommendInfo item;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.news_title);
            newsDate = (TextView) itemView.findViewById(R.id.news_date);
            newsSource = (TextView) itemView.findViewById(R.id.news_source);
            iv1 = (ImageView) itemView.findViewById(R.id.frame1_iv);
            iv2 = (ImageView) itemView.findViewById(R.id.frame2_iv);
            iv3 = (ImageView) itemView.findViewById(R.id.frame3_iv);
            tvType = (TextView) itemView.findViewById(R.id.type);
            itemView.setOnClickListener(v -> {
                NavigateUtils.recommNnavigate(itemView.getContext(), item);
            });
        }

        void bind(RecommendInfo item) {
            this.item = item;
            // An empty or null source hides the view with GONE, so it takes no space in the row.
            if (TextUtils.isEmpty(item.getResource())) {
                newsSource.setVisibility(View.GONE);
            } else {
                newsSource.setVisibility(View.VISIBLE);
                newsSource.setText(item.getResource());
            }
            // publishTime is multiplied by 1000 as a long, so a value in seconds reaches the
            // formatter in milliseconds without int overflow.
            newsDate.setText(UIUtils.getTimeFormatText(item.getPublishTime() * 1000L));
            title.setText(item.getTitle());
            // coverUrl is a comma-separated list; "a,b,c" fills iv1, iv2 and iv3 in that order.
            String[] coverArr = item.getCoverUrl().split(",");

            GlideApp.with(iv1).load(coverArr[0]).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).into(iv1);
            GlideApp.with(iv2).load(coverArr[1]).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).into(iv2);
            // The third image is used only when there are exactly three parts; with "a,b" or
            // "a,b,c,d" Glide gets null and the placeholder shows in the third slot.
            String url = null;
            if (coverArr.length == 3) {
                url = coverArr[2];
            }
            GlideApp.with(iv3).load(url).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).into(iv3);

            NavigateUtils.Type type = NavigateUtils.getRecommendType(item);
            // INVISIBLE rather than GONE keeps the label's space, so rows line up whether or not a
            // type is known.
            if (type == null) {
                tvType.setVisibility(View.INVISIBLE);
            } else {
                tvType.setVisibility(View.VISIBLE);
                Drawable drawableLeft = tvType.getContext().getDrawable(type.resId);
                // getCompoundDrawables returns left, top, right and bottom; only the left one is
                // replaced with the type icon and the other three are kept.
                tvType.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, tvType.getCompoundDrawables()[1],
                        tvType.getCompoundDrawables()[2], tvType.getCompoundDrawables()[3]);
                tvType.setText(type.name);
            }
        }
    }
}

/*
 * Binds an Information item to a single-image news row: source, date, title, first thumbnail, a
 * navigation-type badge or live status, and a row of tag labels. onBindViewHolder records the
 * impression through Track, stores the item on the holder and then sets or hides every view.
 * Holders are recycled, so each view is written on every bind and the tag row is cleared before it
 * is rebuilt. The click listener reads the stored item at tap time and hands it to NavigateUtils.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.BaseViewHolder;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.TagHelper;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;

import me.drakeet.multitype.ItemViewBinder;

public class NewsItem1Binder extends ItemViewBinder<Information, NewsItem1Binder.ViewHolder> {

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_news_item1_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        // Stored first because setLive and the click listener both read holder.item, so it must
        // point at the current item before either of them runs.
        holder.item = item;
        Track.showItem(item.informationId);
        if (TextUtils.isEmpty(item.resource)) {
            holder.newsSource.setVisibility(View.GONE);
        } else {
            holder.newsSource.setVisibility(View.VISIBLE);
            holder.newsSource.setText(item.resource);
        }
        holder.newsDate.setText(item.time);
        LabelHelper.showTopTitle(holder.title, item, 1);
        // Only the first comma-separated entry is loaded. A thumbnail with no comma yields a
        // one-element array holding the whole string.
        String[] thumbs = item.thumbnail.split(",");
        GlideApp.with(holder.newsThumbnail)
                .load(thumbs[0])
                .placeholder(R.mipmap.tm_qing_news_placeholder)
                .error(R.mipmap.tm_qing_news_placeholder)
                .into(holder.newsThumbnail);
        // A null type means no badge. The badge is set INVISIBLE so it keeps its layout space, and
        // only items whose moduleName is "fslive" show a live status in its place.
        NavigateUtils.Type type = NavigateUtils.getNavigateType(item);
        if (type == null) {
            holder.tvType.setVisibility(View.INVISIBLE);
            if ("fslive".equals(item.moduleName)) {
                holder.setLive();
            } else {
                holder.liveState.setVisibility(View.GONE);
            }
        } else {
            holder.tvType.setVisibility(View.VISIBLE);
            holder.liveState.setVisibility(View.GONE);
            Drawable drawable = holder.tvType.getContext().getDrawable(type.resId);
            // Replaces only the left drawable. Compound drawables come back as left, top, right,
            // bottom, so indexes 1 to 3 keep the existing top, right and bottom ones.
            holder.tvType.setCompoundDrawablesWithIntrinsicBounds(drawable, holder.tvType.getCompoundDrawables()[1], holder.tvType.getCompoundDrawables()[2], holder.tvType.getCompoundDrawables()[3]);
            holder.tvType.setText(type.name);
        }

        //显示标签
        holder.linearLabel.removeAllViews();
        // The pattern is a character class holding a literal pipe, so "a|b" gives two labels.
        // String.split drops trailing empty segments, so "a|b|" also gives two.
        if (!TextUtils.isEmpty(item.tagWords)) {
            String[] tags = item.tagWords.split("[|]");
            for (int i = 0; i < tags.length; i++) {
                View labelItem = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_tm_qing_news_label_layout, holder.linearLabel, false);
                TextView textView = (TextView) labelItem.findViewById(R.id.lable_type);
                textView.setText(tags[i]);
                TagHelper.setBackGround(labelItem);
                holder.linearLabel.addView(labelItem, i);
            }
        }
    }

    /**
     * Holds the row's views and the last bound item. As a BaseViewHolder it supplies updataThread
     * and setLive.
     */
    static class ViewHolder extends BaseViewHolder {
        private Information item;
        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        private ImageView newsThumbnail;
        private TextView tvType;
        private TextView liveState;
        private LinearLayout linearLabel;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_title);
            newsDate = itemView.findViewById(R.id.news_date);
            newsSource = itemView.findViewById(R.id.news_source);
            newsThumbnail = itemView.findViewById(R.id.news_thumbnail);
            tvType = itemView.findViewById(R.id.type);
            liveState = itemView.findViewById(R.id.live_state);
            linearLabel = itemView.findViewById(R.id.linear_label);
            itemView.setOnClickListener(v -> {
                NavigateUtils.navigate(itemView.getContext(), item);
            });

        }

        /**
         * Left empty: this holder runs no periodic update of its own.
         */
        @Override
        protected void updataThread() {
        }

        /**
         * Hides the status when the item has no moduleInfo. Otherwise it shows the text
         * UIUtils.getLiveState derives from the start and end times and lets the inherited
         * setLiveState style the view.
         */
        @Override
        protected void setLive() {
            LiveModuleInfo liveModuleInfo = item.moduleInfo;
            liveState.setVisibility(View.GONE);
            if (liveModuleInfo == null) {
                return;
            }
            liveState.setVisibility(View.VISIBLE);
            String state = UIUtils.getLiveState(liveModuleInfo.startTime, liveModuleInfo.endTime);
            liveState.setText(state);
            setLiveState(state, liveState);
        }
    }
}

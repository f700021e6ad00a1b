/*
 * Renders a large news item: source, date, title, a rounded thumbnail, a type badge and tag
 * labels. Live-stream items without a type also get a live state with a per-second countdown.
 * onBindViewHolder fills the views and stores the item on the holder, and the click listener,
 * setLive and updataThread all read that stored item, so it must be assigned before setLive runs.
 * The countdown runs on a Handler that the holder creates lazily and that is stopped whenever a
 * bind takes the typed-item path.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.BaseViewHolder;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.common.TagHelper;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 新闻资讯1型（大）
 */
public class BigNewsItem1Binder extends ItemViewBinder<Information, BigNewsItem1Binder.ViewHolder> {
    /**
     * One RequestOptions with a rounded-corner transformation is built per binder instance and
     * applied to every thumbnail load.
     */
    private RequestOptions options =
            new RequestOptions()
                    .transform(new RoundTransformation(4));

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View layout = inflater.inflate(R.layout.tm_qing_news_news_item1_style_big_layout, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        // Each bind reports the item as shown, so a row scrolled back into view is reported again.
        Track.showItem(item.informationId);
        holder.item = item;
        /* news source */
        if (TextUtils.isEmpty(item.resource)) {
            holder.newsSource.setVisibility(View.GONE);
        } else {
            holder.newsSource.setVisibility(View.VISIBLE);
            holder.newsSource.setText(item.resource);
        }

        /* news date */
        holder.newsDate.setText(item.time);

        /* title */
        LabelHelper.showTopTitle(holder.title, item, 1);

        /* thumbnail */
        String[] split = item.thumbnail.split(",");
        // Only the first entry of the comma-separated thumbnail field is loaded, e.g.
        // "a.jpg,b.jpg" loads "a.jpg"; a value with no comma is used whole. The placeholder also
        // stands in when the load fails.
        GlideApp.with(holder.newsThumbnail)
                .load(split[0])
                .placeholder(R.mipmap.tm_qing_news_placeholder)
                .error(R.mipmap.tm_qing_news_placeholder)
                .apply(options)
                .into(holder.newsThumbnail);
        /* type */
        NavigateUtils.Type type = NavigateUtils.getNavigateType(item);
        // Items without a navigate type keep the badge's space by using INVISIBLE. Of those, only
        // moduleName "fslive" gets the live state, and the others hide both live views.
        if (type == null) {
            holder.tvType.setVisibility(View.INVISIBLE);
            if ("fslive".equals(item.moduleName)) {
                holder.setLive();
            } else {
                holder.liveState.setVisibility(View.GONE);
                holder.liveDownTime.setVisibility(View.GONE);
            }

        } else {
            holder.tvType.setVisibility(View.VISIBLE);
            holder.liveState.setVisibility(View.GONE);
            holder.liveDownTime.setVisibility(View.GONE);
            // A holder recycled from a live item may still have a countdown posted. All of its
            // pending callbacks are dropped so the countdown cannot overwrite this row.
            if (holder.handler != null) {
                holder.handler.removeCallbacksAndMessages(null);
            }
            // Only the left compound drawable is replaced with the type icon; indices 1 to 3 keep
            // the existing top, right and bottom drawables.
            Drawable drawable = holder.tvType.getContext().getDrawable(type.resId);
            holder.tvType.setCompoundDrawablesWithIntrinsicBounds(drawable,
                    holder.tvType.getCompoundDrawables()[1],
                    holder.tvType.getCompoundDrawables()[2],
                    holder.tvType.getCompoundDrawables()[3]);
            holder.tvType.setText(type.name);

        }

        // Old labels are removed first, because recycled holders would otherwise pile them up.
        // split takes a regex, so the pipe is wrapped in a character class to mean a literal '|':
        // "hot|local" gives two labels.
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

    static class ViewHolder extends BaseViewHolder {
        private TextView title;
        private TextView newsDate, newsSource;
        private ImageView newsThumbnail;
        private TextView tvType;
        private LinearLayout linearLabel;

        private TextView liveState, liveDownTime;
        private Handler handler;

        private Information item;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_title);
            newsDate = itemView.findViewById(R.id.news_date);
            newsSource = itemView.findViewById(R.id.news_source);
            newsThumbnail = itemView.findViewById(R.id.news_thumbnail);
            tvType = itemView.findViewById(R.id.type);
            liveState = itemView.findViewById(R.id.live_state);
            liveDownTime = itemView.findViewById(R.id.live_down_time);
            linearLabel = itemView.findViewById(R.id.linear_label);

            itemView.setOnClickListener(v -> NavigateUtils.navigate(itemView.getContext(), item));

        }

        @Override
        protected void setLive() {
            // Cancelling any earlier tick first keeps one countdown chain per holder. The text
            // from UIUtils.getLiveState decides what happens next: only "即将直播" (upcoming) starts
            // the countdown, and the Handler is created on first use.
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
            liveState.setVisibility(View.GONE);
            liveDownTime.setVisibility(View.GONE);
            LiveModuleInfo liveModuleInfo = item.moduleInfo;
            if (liveModuleInfo != null) {
                liveState.setVisibility(View.VISIBLE);
                String liveState = UIUtils.getLiveState(liveModuleInfo.startTime, liveModuleInfo.endTime);
                this.liveState.setText(liveState);
                setLiveState(liveState, this.liveState);
                if ("即将直播".equals(liveState)) {
                    if (handler == null) {
                        handler = new Handler();
                    }
                    handler.post(runnable);
                }
            }
        }

        @Override
        protected void updataThread() {
            LiveModuleInfo liveModuleInfo = item.moduleInfo;
            if (liveModuleInfo == null) {
                return;
            }
            String downTime = UIUtils.getRemainingTime(liveModuleInfo.startTime, itemView.getContext());
            if (downTime.contains("00:00:00")) {
                liveDownTime.setVisibility(View.GONE);
                liveState.setText("直播中");
                liveState.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.tm_qing_news_live_state_red_bg));
                handler.removeCallbacks(runnable);
            } else {
                liveDownTime.setText(downTime);
                handler.postDelayed(runnable, 1000);
                if (liveDownTime.getVisibility() != View.VISIBLE) {
                    liveDownTime.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}

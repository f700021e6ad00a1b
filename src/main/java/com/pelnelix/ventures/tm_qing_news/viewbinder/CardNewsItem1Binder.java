/*
 * Binds a single-thumbnail news card. onBindViewHolder fills the holder from an Information entry,
 * and the click listener set in the holder's constructor navigates with whichever entry was bound
 * last. Entries with no navigate type and module name "fslive" get a live badge through setLive.
 * If that live is upcoming, updataThread rewrites the remaining time once a second on a Handler
 * the holder creates on first use, until the time reaches zero. The Handler and the bound item
 * survive recycling, so the typed branch and setLive both cancel a countdown left by an earlier
 * entry.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.BaseViewHolder;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.TagHelper;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;

import me.drakeet.multitype.ItemViewBinder;

public class CardNewsItem1Binder extends ItemViewBinder<Information, CardNewsItem1Binder.ViewHolder> {
    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_news_item1_style_card_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information entity) {
        // Stored first so the constructor's click listener navigates with this entry, not one
        // bound earlier to this recycled holder.
        holder.item = entity;
        // Runs on every bind, so an entry scrolled back into view is reported again.
        Track.showItem(entity.informationId);
        // A null or empty resource hides the source with GONE; the other branch must set VISIBLE
        // again because a recycled holder may still carry GONE.
        if (TextUtils.isEmpty(entity.resource)) {
            holder.newsSource.setVisibility(View.GONE);
        } else {
            holder.newsSource.setVisibility(View.VISIBLE);
            holder.newsSource.setText(entity.resource);
        }
        holder.newsDate.setText(entity.time);
        holder.title.setText(entity.informationTitle);
        // Only top == 1 shows the pinned badge; 0, 2 or any other value hides it.
        if (entity.top == 1) {
            holder.tvTop.setVisibility(View.VISIBLE);
        } else {
            holder.tvTop.setVisibility(View.GONE);
        }
        // thumbnail must be non-null and is a comma-separated list of which only the first is
        // shown, e.g. "a.jpg,b.jpg" loads a.jpg.
        String[] split = entity.thumbnail.split(",");
        GlideApp.with(holder.newsThumbnail).load(split[0]).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).into(holder.newsThumbnail);
        NavigateUtils.Type type2 = NavigateUtils.getNavigateType(entity);
        // INVISIBLE keeps the type label's space in the layout, unlike GONE; among untyped entries
        // only the live module gets a badge.
        if (type2 == null) {
            holder.tvType.setVisibility(View.INVISIBLE);
            if ("fslive".equals(entity.moduleName)) {
                holder.setLive();
            } else {
                holder.liveState.setVisibility(View.GONE);
                holder.liveDownTime.setVisibility(View.GONE);
            }
        } else {
            holder.liveState.setVisibility(View.GONE);
            holder.liveDownTime.setVisibility(View.GONE);
            // Typed entries never show live state, so callbacks posted while this holder showed a
            // live entry are dropped; handler stays null until setLive first creates it.
            if (holder.handler != null) {
                holder.handler.removeCallbacksAndMessages(null);
            }
            holder.tvType.setVisibility(View.VISIBLE);
            Drawable drawable = holder.tvType.getContext().getDrawable(type2.resId);
            // getCompoundDrawables returns left, top, right, bottom; only the left icon becomes
            // the type's drawable and the other three are passed back unchanged.
            holder.tvType.setCompoundDrawablesWithIntrinsicBounds(drawable, holder.tvType.getCompoundDrawables()[1], holder.tvType.getCompoundDrawables()[2], holder.tvType.getCompoundDrawables()[3]);
            holder.tvType.setText(type2.name);
        }
        // Removes the previous bind's tags first; without this, labels would pile up as holders
        // are recycled.
        holder.linearLabel.removeAllViews();
        if (!TextUtils.isEmpty(entity.tagWords)) {
            // The regex [|] matches a literal pipe, so "hot|local" makes two labels; String.split
            // drops trailing empty pieces, so "hot|" makes one.
            String[] tagWordsList = entity.tagWords.split("[|]");
            for (int i = 0; i < tagWordsList.length; i++) {
                View view = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_tm_qing_news_label_layout, holder.linearLabel, false);
                ((TextView) view.findViewById(R.id.lable_type)).setText(tagWordsList[i]);
                TagHelper.setBackGround(view);
                holder.linearLabel.addView(view, i);
            }
        }
    }

    /**
     * Uses the runnable field and setLiveState from BaseViewHolder for the live badge and
     * countdown.
     */
    static class ViewHolder extends BaseViewHolder {
        private Handler handler;
        private Information item;
        private TextView liveDownTime;
        private TextView liveState;
        private LinearLayout linearLabel;
        private TextView newsDate;
        private TextView newsSource;
        private ImageView newsThumbnail;
        private TextView title;
        private TextView tvTop;
        private TextView tvType;

        ViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.news_title);
            this.newsDate = (TextView) view.findViewById(R.id.news_date);
            this.newsSource = (TextView) view.findViewById(R.id.news_source);
            this.newsThumbnail = (ImageView) view.findViewById(R.id.news_thumbnail);
            this.tvType = (TextView) view.findViewById(R.id.type);
            this.tvTop = (TextView) view.findViewById(R.id.news_top);
            // The layout must give news_top a GradientDrawable background or this cast throws; its
            // color is set once per holder, not per bind.
            GradientDrawable drawable = (GradientDrawable) this.tvTop.getBackground();
            // Theme color with 0x33 alpha as the "top" badge background
            String color = TMSharedPUtil.getTMThemeColor(view.getContext()).replace("#", "#33");
            // The replace expects a #RRGGBB theme string, e.g. "#1E90FF" becomes "#331E90FF", and
            // parseColor reads the first pair as alpha.
            drawable.setColor(Color.parseColor(color));
            this.tvTop.setTextColor(ServerConfig.getThemeColor(view.getContext()));
            this.liveState = (TextView) view.findViewById(R.id.live_state);
            this.liveDownTime = (TextView) view.findViewById(R.id.live_down_time);
            this.linearLabel = (LinearLayout) view.findViewById(R.id.linear_label);
            // item is read at click time, not at construction, so the listener follows whatever
            // was bound last.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigateUtils.navigate(view.getContext(), ViewHolder.this.item);
                }
            });
        }

        @Override
        protected void setLive() {
            // Removes any pending runnable first, so rebinding a live entry can't leave two chains
            // posting at once.
            Handler handler = this.handler;
            if (handler != null) {
                handler.removeCallbacks(this.runnable);
            }
            // Both views start hidden; an entry without moduleInfo leaves here with no badge.
            this.liveState.setVisibility(View.GONE);
            this.liveDownTime.setVisibility(View.GONE);
            LiveModuleInfo info = this.item.moduleInfo;
            if (info != null) {
                this.liveState.setVisibility(View.VISIBLE);
                String liveState = UIUtils.getLiveState(info.startTime, info.endTime);
                this.liveState.setText(liveState);
                setLiveState(liveState, this.liveState);
                // Upcoming live: start the countdown
                if ("即将直播".equals(liveState)) {
                    if (this.handler == null) {
                        // new Handler() binds to the calling thread's Looper, the main thread
                        // during binding, so posted work may update views.
                        this.handler = new Handler();
                    }
                    // post rather than postDelayed, so the runnable runs on the next pass of the
                    // message queue without waiting a second.
                    this.handler.post(this.runnable);
                } else {
                    this.liveDownTime.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected void updataThread() {
            LiveModuleInfo info = this.item.moduleInfo;
            if (info != null) {
                // The remaining time is measured against startTime; text containing 00:00:00 means
                // the live has begun.
                String surplus = UIUtils.getRemainingTime(info.startTime, this.itemView.getContext());
                // At zero the badge switches to the on-air text with the red background, and no
                // further post is made, which ends the loop.
                if (surplus.contains("00:00:00")) {
                    this.liveDownTime.setVisibility(View.GONE);
                    this.liveState.setText("直播中");
                    this.liveState.setBackground(this.itemView.getContext().getResources().getDrawable(R.drawable.tm_qing_news_live_state_red_bg));
                    this.handler.removeCallbacks(this.runnable);
                    return;
                }
                this.liveDownTime.setText(surplus);
                // Schedules the runnable again in 1000 ms; the loop continues only while this
                // branch keeps being reached.
                this.handler.postDelayed(this.runnable, 1000L);
                if (this.liveDownTime.getVisibility() != View.VISIBLE) {
                    this.liveDownTime.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}

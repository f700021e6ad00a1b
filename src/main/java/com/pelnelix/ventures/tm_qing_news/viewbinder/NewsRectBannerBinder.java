/*
 * Binds an Information item to a banner image whose aspect ratio comes from the item's extended
 * data, with a live status and countdown for items from the "fslive" module. For those, setLive
 * shows the status, and when it reads "即将直播" (upcoming) it starts a Handler on the holder.
 * updataThread writes the remaining time and posts runnable again one second later. When the time
 * reads zero, it stops posting and switches the badge to "直播中" (live) with a red background.
 * setLive cancels any pending post first, so a rebind starts from a clean state.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.BaseViewHolder;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;
import com.pelnelix.ventures.tm_qing_news.widget.RatioImageView;

import me.drakeet.multitype.ItemViewBinder;

public class NewsRectBannerBinder extends ItemViewBinder<Information, NewsRectBannerBinder.ViewHolder> {

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_news_rect_banner_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        // Set before setLive runs, since setLive reads item.moduleInfo.
        holder.item = item;
        Track.showItem(item.informationId);
        if (item.informationExtend != null) {
            float widthHeight = item.informationExtend.widthHeight;
            // Equals 1 / widthHeight: widthHeight 2 gives 10000 / 200 / 100 = 0.5, and 1.5 gives
            // about 0.667. Zero or a negative value falls back to 2. With no informationExtend the
            // ratio is left as it was.
            float ratio = !(widthHeight <= 0) ? 10000F / (widthHeight * 100F) / 100F : 2f;
            holder.imv.setRatio(ratio);
        }

        // Only the first part of a comma-separated thumbnail is loaded.
        String thumbnail = item.thumbnail.contains(",") ? item.thumbnail.split(",")[0] : item.thumbnail;
        GlideApp.with(holder.imv)
                .load(thumbnail)
                .placeholder(R.mipmap.tm_qing_news_placeholder)
                .error(R.mipmap.tm_qing_news_placeholder)
                .into(holder.imv);

        // Non-live items hide both the status and the countdown views.
        if ("fslive".equals(item.moduleName)) {
            holder.setLive();
        } else {
            holder.liveState.setVisibility(View.GONE);
            holder.liveDownTime.setVisibility(View.GONE);
        }
    }

    static class ViewHolder extends BaseViewHolder {
        private Information item;
        private RatioImageView imv;
        private TextView liveState;
        private TextView liveDownTime;
        private Handler handler;

        ViewHolder(View itemView) {
            super(itemView);
            imv = itemView.findViewById(R.id.news_thumbnail);
            liveState = itemView.findViewById(R.id.live_state);
            liveDownTime = itemView.findViewById(R.id.live_down_time);
            itemView.setOnClickListener(v -> NavigateUtils.navigate(v.getContext(), item));
        }

        @Override
        protected void updataThread() {
            LiveModuleInfo liveModuleInfo = item.moduleInfo;
            if (liveModuleInfo == null) {
                return;
            }
            String timeStr = UIUtils.getRemainingTime(liveModuleInfo.startTime, itemView.getContext());
            // Zero is detected by the text containing "00:00:00", so this depends on the format
            // UIUtils.getRemainingTime returns. The branch removes pending posts and hides the
            // countdown.
            if (timeStr.contains("00:00:00")) { //时间归零时，切换为直播中
                liveDownTime.setVisibility(View.GONE);
                liveState.setText("直播中");
                liveState.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.tm_qing_news_live_state_red_bg));
                handler.removeCallbacks(runnable);
                return;
            }
            liveDownTime.setText(timeStr);
            // The next tick is queued 1000 ms later on the looper the Handler was created on.
            handler.postDelayed(runnable, 1000l);
            if (liveDownTime.getVisibility() != View.VISIBLE) {
                liveDownTime.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void setLive() {
            // Cancels any countdown still pending from the previous bind before the views are
            // reset.
            if (handler != null) {
                handler.removeCallbacks(runnable);
            }
            liveState.setVisibility(View.GONE);
            liveDownTime.setVisibility(View.GONE);
            LiveModuleInfo liveModuleInfo = item.moduleInfo;
            if (liveModuleInfo == null) {
                return;
            }
            liveState.setVisibility(View.VISIBLE);
            String state = UIUtils.getLiveState(liveModuleInfo.startTime, liveModuleInfo.endTime);
            liveState.setText(state);
            setLiveState(state, liveState);
            // Only the upcoming state starts a countdown. The Handler is created lazily on the
            // first such bind and reused afterwards, and post queues the first tick without delay.
            if ("即将直播".equals(state)) { //倒计时
                if (handler == null) {
                    handler = new Handler();
                }
                handler.post(runnable);
            }
        }
    }
}

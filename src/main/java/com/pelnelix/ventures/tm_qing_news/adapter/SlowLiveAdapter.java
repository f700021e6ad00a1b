/*
 * Lists live items as cover cards, three across the window. The entry whose moduleInfo reports it
 * as playing is marked with a theme-colored frame and a blue title, and the others are dimmed.
 * Taps are reported by adapter position to an OnSelectLiveListener, which decides what selecting
 * does, and addList replaces the data and redraws.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;

import java.util.ArrayList;
import java.util.List;

public class SlowLiveAdapter extends RecyclerView.Adapter<SlowLiveAdapter.SlowListViewHolder> {
    private List<Information> liveModuleInfos = new ArrayList<>();
    private OnSelectLiveListener onSelectLiveListener;


    @NonNull
    @Override
    public SlowListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_slow_live_list_layout, viewGroup, false);
        return new SlowListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SlowListViewHolder slowListViewHolder, int i) {
        Information information = liveModuleInfos.get(i);
        LiveModuleInfo liveModuleInfo = information.moduleInfo;
        // Items without moduleInfo bind nothing, so their cover and title stay as the layout or an
        // earlier bind of this holder left them.
        if (liveModuleInfo != null) {
            Glide.with(slowListViewHolder.itemView).load(liveModuleInfo.liveCover).into(slowListViewHolder.imageCover);
            slowListViewHolder.mTvTitleLive.setText(liveModuleInfo.name);
            if (liveModuleInfo.isPlaying) {
                // The playing item gets a 2dp outline in the theme color from ServerConfig over
                // its cover, and no fill, so the image stays undimmed.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setStroke(CommonUtils.dip2px(slowListViewHolder.itemView.getContext(), 2), ServerConfig.getThemeColor(slowListViewHolder.itemView.getContext()));
                slowListViewHolder.viewCoverFloor.setBackground(gradientDrawable);
                slowListViewHolder.mTvTitleLive.setTextColor(Color.parseColor("#1983EE"));
            } else {
                // Non-playing items get a half-transparent black fill (alpha 0x80) over the cover
                // and a dark gray title, which sets them apart from the playing one.
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.parseColor("#80000000"));
                slowListViewHolder.viewCoverFloor.setBackground(gradientDrawable);
                slowListViewHolder.mTvTitleLive.setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    @Override
    public int getItemCount() {
        return liveModuleInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only ever reuses a holder for the
        // same position, and the pool keeps holders apart by position.
        return position;
    }

    class SlowListViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageCover;
        private View viewCoverFloor;
        private TextView mTvTitleLive;
        private ConstraintLayout frameLayout;

        public SlowListViewHolder(@NonNull View itemView) {
            super(itemView);
            imageCover = itemView.findViewById(R.id.image_cover);
            viewCoverFloor = itemView.findViewById(R.id.view_cover_floor);
            mTvTitleLive = itemView.findViewById(R.id.tv_title_live);
            frameLayout = itemView.findViewById(R.id.frameLayout);

            // Each card is a third of the window width less 24dp. For example, a 1080 px window
            // with 24dp = 72 px gives (1080 - 72) / 3 = 336 px. The same width is given to the
            // overlay so that it covers the whole cover.
            int width = (UIUtils.getWindowWidth(itemView.getContext()) - CommonUtils.dip2px(itemView.getContext(), 24)) / 3;
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            layoutParams.width = width;
            frameLayout.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams params = viewCoverFloor.getLayoutParams();
            params.width = width;
            viewCoverFloor.setLayoutParams(params);
            itemView.setOnClickListener(v -> {
                // Taps are ignored until a listener is set. getAdapterPosition may return
                // RecyclerView.NO_POSITION (-1) while the data is being refreshed, and that value
                // is passed on as is.
                if (onSelectLiveListener != null) {
                    onSelectLiveListener.onSelected(getAdapterPosition());
                }
            });
        }
    }

    /**
     * Receives the adapter position of the tapped card. The adapter itself does not change
     * isPlaying, so the caller must update the data and call addList to move the highlight.
     */
    public interface OnSelectLiveListener {
        void onSelected(int position);
    }


    /**
     * Copies the given items into the adapter's own list and redraws every card, which also
     * reapplies the playing highlight from each item's current moduleInfo.
     */
    public void addList(List<Information> list) {
        liveModuleInfos.clear();
        liveModuleInfos.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Can be replaced or set to null at any time, because each click reads the field when it
     * happens.
     */
    public void setOnSelectLiveListener(OnSelectLiveListener onSelectLiveListener) {
        this.onSelectLiveListener = onSelectLiveListener;
    }
}

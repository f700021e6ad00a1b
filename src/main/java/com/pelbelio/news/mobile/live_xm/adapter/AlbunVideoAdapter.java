/*
 * Shows an album's videos as numbered title cells and reports taps to a listener by position.
 * addList replaces the whole list and refreshes it. Each bound row marks the playing video with
 * its own background. Each holder sizes its title to a third of the window width less a margin, so
 * three cells fit across.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbunVideoAdapter extends RecyclerView.Adapter<AlbunVideoAdapter.VideoAlbunViewHolder> {
    /**
     * Owned by the adapter, since addList copies entries into it. Later changes to the caller's
     * list do not show until addList runs again.
     */
    private List<VideoItem> videoItems = new ArrayList<>();
    public AlbumItemListener albumItemListener;

    @NonNull
    @Override
    public VideoAlbunViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_biz_live_xm_albun_video_layout, viewGroup,
                false);
        return new VideoAlbunViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoAlbunViewHolder videoAlbunViewHolder, int i) {
        // Numbering starts at 1, so position 0 with the title Intro reads "1 . Intro".
        String title = (i + 1) + " . " + videoItems.get(i).getVideo_title();
        videoAlbunViewHolder.tv_video_title.setText(title);
        // Both branches set a background, so a recycled row never keeps the playing look of the
        // item it showed before.
        if (videoItems.get(i).isPlaying()) {
            videoAlbunViewHolder.linearVideoBg.setBackgroundResource(R.drawable.live_img_txt_change_bg_read);
        }else{
            videoAlbunViewHolder.linearVideoBg.setBackgroundResource(R.drawable.live_img_txt_change_bg);
        }
    }

    @Override
    public int getItemCount() {
        return videoItems.size();
    }

    public void addList(List<VideoItem> videoItems) {
        this.videoItems.clear();
        this.videoItems.addAll(videoItems);
        notifyDataSetChanged();
    }

    public void setAlbumItemListener(AlbumItemListener albumItemListener) {
        this.albumItemListener = albumItemListener;
    }

    public interface AlbumItemListener {
        void onItemListener(int pocisition);
    }

    class VideoAlbunViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearVideoBg;
        private TextView tv_video_title;

        public VideoAlbunViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_video_title = itemView.findViewById(R.id.tv_video_title);
            linearVideoBg = itemView.findViewById(R.id.linear_video_bg);
            ViewGroup.LayoutParams layoutParams = tv_video_title.getLayoutParams();
            // For example, a 1080 px window and a dip2px result of 90 give (1080 - 90) / 3 = 330
            // px.
            layoutParams.width = (CommonUtils.getWindowWidth(itemView.getContext()) - CommonUtils.dip2px(itemView.getContext(), 30)) / 3;
            tv_video_title.setLayoutParams(layoutParams);
            itemView.setOnClickListener(v -> {
                if (albumItemListener != null) {
                    // getAdapterPosition gives the row's current place in the list. It can be
                    // NO_POSITION (-1) while the row is being removed.
                    albumItemListener.onItemListener(getAdapterPosition());
                }
            });
        }
    }
}

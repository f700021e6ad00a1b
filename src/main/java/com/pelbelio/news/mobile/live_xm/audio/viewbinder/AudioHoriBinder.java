/*
 * Binds one plate per row by handing its item list to a horizontal AudioBannerAdapter. The click
 * callback is set up once per holder, in the constructor, and reads whichever plate the latest
 * bind stored. A tap chooses the target screen from the item's type.
 */
package com.pelbelio.news.mobile.live_xm.audio.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioDetailsActivity;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioPlayActivity;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.pojo.VideoPlateResult;
import com.pelbelio.news.mobile.live_xm.video.VideoPlayDetailActivity;

import me.drakeet.multitype.ItemViewBinder;

/** A plate of style "video_bigimg": its items as big cards in a horizontal row (AudioBannerAdapter); a tap opens by type. */
public class AudioHoriBinder extends ItemViewBinder<VideoPlateResult.VideoPlate, AudioHoriBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.biz_live_xm_audio_hori_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VideoPlateResult.VideoPlate item) {
        // Stored so the click callback, made once per reused holder, resolves positions against
        // the plate that is bound now.
        holder.plate = item;
        // The adapter gets the same list the click handler indexes, so a position maps to the
        // tapped item.
        holder.adapter.setVideoItemList(item.videoItemList);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private VideoPlateResult.VideoPlate plate;
        /**
         * One adapter per holder, reused across binds.
         */
        private final AudioBannerAdapter adapter;

        ViewHolder(View itemView) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            adapter = new AudioBannerAdapter(itemView.getContext());
            adapter.setClickCb(position -> {
                // Negative positions are ignored.
                if (position < 0) {
                    return;
                }
                VideoItem item = plate.videoItemList.get(position);
                Context context = itemView.getContext();
                Intent intent = new Intent();
                // Type 1 opens the video detail and type 2 the audio detail, both with the item
                // and its video_id; type 3 opens AudioPlayActivity with only the theme id; any
                // other type opens nothing.
                if (item.getType() == 1) {
                    intent.setClass(context, VideoPlayDetailActivity.class);
                    intent.putExtra("detail", item);
                    intent.putExtra("moduleName", "视频");
                    intent.putExtra("video_id", item.getVideo_id());
                } else if (item.getType() == 2) {
                    intent.setClass(context, AudioDetailsActivity.class);
                    intent.putExtra("detail", item);
                    intent.putExtra("moduleName", "音频");
                    intent.putExtra("video_id", item.getVideo_id());
                } else if (item.getType() == 3) {
                    intent.setClass(context, AudioPlayActivity.class);
                    intent.putExtra("theme_id", item.getThemeId());
                } else {
                    return;
                }
                // Started from the row view's own context.
                context.startActivity(intent);
            });
            recyclerView.setAdapter(adapter);
        }
    }
}

/*
 * Binds a VideoItem whose ads rotate in a ViewFlipper. Each ad becomes one page showing its image,
 * loaded by Glide, and its name. Tapping a page opens that ad's external url in ExternalH5Activity
 * under the "h5_url" extra. Holders are reused, so each bind first stops the flipper and removes
 * the previous item's pages.
 */
package com.pelbelio.news.mobile.live_xm.video.viewbinder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.pojo.VideoAdResp;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.view.ExternalH5Activity;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A "SLIDE" row: the item's ads take turns in one slot; a tap opens the ad shown.
 */
public class VideoFlipperBinder extends ItemViewBinder<VideoItem, VideoFlipperBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_live_xm_video_flipper, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VideoItem item) {
        // A recycled holder may still be flipping through another item's ads; stopping and
        // clearing it first keeps the two sets of pages from mixing.
        holder.flipper.stopFlipping();
        holder.flipper.removeAllViews();
        // With no ad list the row stays empty and does not flip.
        if (item.getAdRespList() == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        for (VideoAdResp ad : item.getAdRespList()) {
            // Inflated against the flipper with attach set to false, so the page gets layout
            // params; it is added a few steps below.
            View page = inflater.inflate(R.layout.item_live_xm_video_flipper_page, holder.flipper, false);
            ImageView image = page.findViewById(R.id.flipper_image);
            Glide.with(image).load(ad.getResource_url()).into(image);
            ((TextView) page.findViewById(R.id.flipper_title)).setText(ad.getName());
            page.setOnClickListener(v -> {
                Intent intent = new Intent(v.getContext(), ExternalH5Activity.class);
                intent.putExtra("h5_url", ad.getExternal_url());
                v.getContext().startActivity(intent);
            });
            holder.flipper.addView(page);
        }
        // A single ad is shown without moving, and flipping starts only with two or more ads. An
        // empty list leaves the flipper empty.
        if (item.getAdRespList().size() > 1) {
            holder.flipper.startFlipping();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ViewFlipper flipper;

        ViewHolder(View itemView) {
            super(itemView);
            flipper = itemView.findViewById(R.id.flipper);
        }
    }
}

/*
 * Draws a VideoItem as a single large ad card, taking the title, brand, image and an optional tag
 * from the first entry of its ad list. The holder keeps that ad so its click listener can open the
 * ad's external URL in ExternalH5Activity.
 */
package com.pelbelio.news.mobile.live_xm.video.viewbinder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.pojo.VideoAdResp;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.view.ExternalH5Activity;

import me.drakeet.multitype.ItemViewBinder;

public class VideoAdBigBinder extends ItemViewBinder<VideoItem, VideoAdBigBinder.AdBingViewHolder> {
    @NonNull
    @Override
    protected AdBingViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_biz_live_xm_advertis_big, parent, false);
        return new AdBingViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull AdBingViewHolder holder, @NonNull VideoItem item) {
        // With an empty or null list the holder is cleared so no old texts or adResp remain.
        if (item.getAdRespList() != null && !item.getAdRespList().isEmpty()) {
            // Only the first ad is shown; any further entries in the list are ignored.
            holder.adResp = item.getAdRespList().get(0);
            holder.tvTitle.setText(item.getAdRespList().get(0).getName());
            holder.tvBrand.setText(item.getAdRespList().get(0).getBrand_name());
            Glide.with(holder.itemView.getContext()).load(item.getAdRespList().get(0).getResource_url()).into(holder.newsThumbnail);
            // The tag label is shown only for a non-empty tag and hidden otherwise, so a recycled
            // holder doesn't keep an old tag.
            if (!TextUtils.isEmpty(item.getAdRespList().get(0).getTag())) {
                holder.tvType.setVisibility(View.VISIBLE);
                holder.tvType.setText(item.getAdRespList().get(0).getTag());
            } else {
                holder.tvType.setVisibility(View.GONE);
            }
        } else {
            holder.adResp = null;
            holder.tvTitle.setText("");
            holder.tvBrand.setText("");
            // Clears any loading or shown image so a recycled view doesn't show the previous ad's
            // picture.
            Glide.with(holder.itemView.getContext()).clear(holder.newsThumbnail);
            holder.tvType.setVisibility(View.GONE);
        }
    }

    class AdBingViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView newsThumbnail;
        private TextView tvBrand;
        private TextView tvType;
        /**
         * Package-private and written by the binder on every bind.
         */
        VideoAdResp adResp;

        public AdBingViewHolder(View view) {
            super(view);
            tvTitle = itemView.findViewById(R.id.tv_title);
            newsThumbnail = itemView.findViewById(R.id.news_thumbnail);
            tvBrand = itemView.findViewById(R.id.tv_brand);
            tvType = itemView.findViewById(R.id.tv_type);
            // Reads adResp when clicked, so it opens the ad bound last; a holder never given an ad
            // has null here and the click does nothing.
            view.setOnClickListener(view1 -> {
                if (adResp == null) {
                    return;
                }
                // Passes the ad's external URL as the h5_url extra to the in-app web screen.
                Intent intent = new Intent(view.getContext(), ExternalH5Activity.class);
                intent.putExtra("h5_url", adResp.getExternal_url());
                view.getContext().startActivity(intent);
            });
        }
    }
}

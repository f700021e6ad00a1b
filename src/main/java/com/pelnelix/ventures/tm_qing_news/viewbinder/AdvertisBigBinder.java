/*
 * Renders a feed row that shows one large image ad taken from an Information item and opens the
 * ad's external page when tapped. onCreateViewHolder inflates the row, and the holder looks up its
 * views and installs a single click listener. onBindViewHolder then writes the first ad into those
 * views and into the holder's advertisResp field. The listener reads that field at click time, so
 * each rebind retargets the click without installing a new listener.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.AdvertisResp;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import me.drakeet.multitype.ItemViewBinder;

/**
 *  大图文广告
 */
public class AdvertisBigBinder extends ItemViewBinder<Information, AdvertisBigBinder.AdBigImageViewHolder> {


    @NonNull
    @Override
    protected AdBigImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AdBigImageViewHolder(inflater.inflate(R.layout.item_tm_qing_news_advertis_big, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull AdBigImageViewHolder holder, @NonNull Information item) {
        // Only the first ad in the list is shown; with a null or empty list the row is cleared, so
        // a recycled holder does not keep the previous row's texts, image and ad.
        if (item.advertisResps != null && !item.advertisResps.isEmpty()) {
            // Storing the ad on the holder is what the click listener later navigates with, so it
            // is set on every bind, including to null in the empty branch.
            holder.advertisResp = item.advertisResps.get(0);
            holder.tvTitle.setText(item.advertisResps.get(0).getName());
            holder.tvBrand.setText(item.advertisResps.get(0).getBrand_name());
            Glide.with(holder.itemView.getContext()).load(item.advertisResps.get(0).getResource_url()).into(holder.newsThumbnail);
            // The tag label is shown only for a non-empty tag and is otherwise hidden with GONE,
            // so a recycled row never shows an old tag.
            if (!TextUtils.isEmpty(item.advertisResps.get(0).getTag())) {
                holder.tvType.setText(item.advertisResps.get(0).getTag());
                holder.tvType.setVisibility(View.VISIBLE);
            } else {
                holder.tvType.setVisibility(View.GONE);
            }
        } else {
            holder.advertisResp = null;
            holder.tvTitle.setText("");
            holder.tvBrand.setText("");
            // Loading a null model makes Glide drop the earlier request for this view and clear
            // it, instead of leaving the previous ad's picture in place.
            Glide.with(holder.itemView.getContext()).load((String) null).into(holder.newsThumbnail);
            holder.tvType.setVisibility(View.GONE);
        }

    }

    class AdBigImageViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvBrand;
        private ImageView newsThumbnail;
        private AdvertisResp advertisResp;
        private TextView tvType;


        public AdBigImageViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvBrand = itemView.findViewById(R.id.tv_brand);
            newsThumbnail = itemView.findViewById(R.id.news_thumbnail);
            tvType = itemView.findViewById(R.id.tv_type);
            // When advertisResp is null, as after an empty bind, a tap does nothing. Otherwise the
            // ad title is passed for both title arguments, together with the external URL and the
            // image URL.
            itemView.setOnClickListener(v -> {
                if (advertisResp == null) {
                    return;
                }
                NavigateUtils.navigate2ExternalH5(itemView.getContext(), advertisResp.getTitle(), advertisResp.getTitle(), advertisResp.getExternal_url(), advertisResp.getResource_url(),0);
            });
        }
    }


}

/*
 * Binds an entry that carries a list of adverts to a view that rotates through them. Each bind
 * passes the advert list to the flipper and decides whether it should rotate. The tap handler is
 * attached once per holder and opens the tapped advert through NavigateUtils.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.widget.AdViewFlipper;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A SLIDE entry: its adverts turn one after another; a tap opens the advert's page.
 */
public class AdvertisFlipperBinder extends ItemViewBinder<Information, AdvertisFlipperBinder.ViewHolder> {

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.tm_qing_news_advertis_flipper_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        // Runs on every bind, so an entry scrolled back into view is reported again.
        Track.showItem(item.informationId);
        holder.flipper.setDatas(item.advertisResps);
        // Rotation needs at least two adverts. A null, empty or single-advert list stops it, which
        // also halts a recycled holder that was rotating for another entry.
        if (item.advertisResps != null && item.advertisResps.size() > 1) {
            holder.flipper.startFlipping();
        } else {
            holder.flipper.stopFlipping();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final AdViewFlipper flipper;

        ViewHolder(View itemView) {
            super(itemView);
            flipper = itemView.findViewById(R.id.ad_flipper);
            // The advert's title is passed for both title arguments.
            flipper.setOnAdItemClickListener(advert -> NavigateUtils.navigate2ExternalH5(itemView.getContext(),
                    advert.getTitle(), advert.getTitle(), advert.getExternal_url(), advert.getResource_url(), 0));
        }
    }
}

/*
 * Hands a plate's serviceLists to an AdViewFlipper2 and decides whether it rolls. The flipper's
 * click listener is set once per holder and receives the tapped entry from the flipper itself, so
 * the holder keeps no bound-item field.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.widget.AdViewFlipper2;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A roll_up_down plate: the entries' pictures roll up one after another; a tap opens the entry.
 */
public class UpFlipperBinder extends ItemViewBinder<Plates.Plate, UpFlipperBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.tm_qing_news_up_flipper_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Plates.Plate item) {
        // The data is set before starting or stopping, so rolling always works on the current
        // plate's list.
        holder.flipper.setDatas(item.serviceLists);
        // Only two or more entries roll. A null, empty or single-entry list stops any rolling left
        // over from a plate this recycled holder showed before.
        if (item.serviceLists != null && item.serviceLists.size() > 1) {
            holder.flipper.startFlipping();
        } else {
            holder.flipper.stopFlipping();
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final AdViewFlipper2 flipper;

        ViewHolder(View itemView) {
            super(itemView);
            flipper = itemView.findViewById(R.id.up_flipper);
            flipper.setOnClickListener((position, information) -> NavigateUtils.navigate(itemView.getContext(), information));
        }
    }
}

/*
 * Binds a plate to a sideways-scrolling row of entry cards. Each bind may first set the cards'
 * width-to-height ratio from the plate's extendStyle. It then passes the plate's entries to the
 * adapter, which the holder created once with an empty list.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.HorizantalAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A sliding_banner plate: entry cards with a picture and title in a row that scrolls sideways;
 * the plate's width/height sets the pictures' shape.
 */
public class HorizatalImgBinder extends ItemViewBinder<Plates.Plate, HorizatalImgBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.tm_qing_news_plate_recycler_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Plates.Plate item) {
        if (item.extendStyle != null) {
            try {
                // The ratio is parsed from text, so "1.5" gives 1.5. A null or non-numeric value
                // throws, which is caught and printed, and setWidthHeight is not called.
                double ratio = Double.parseDouble(item.extendStyle.widthHeight);
                // Zero and negative ratios are ignored.
                if (ratio > 0) {
                    holder.adapter.setWidthHeight(ratio);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Called whether or not a ratio was set, and always after any ratio has been applied.
        holder.adapter.addList(item.serviceLists);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final HorizantalAdapter adapter;

        ViewHolder(View itemView) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            adapter = new HorizantalAdapter(new ArrayList<Information>(), itemView.getContext());
            recyclerView.setAdapter(adapter);
        }
    }
}

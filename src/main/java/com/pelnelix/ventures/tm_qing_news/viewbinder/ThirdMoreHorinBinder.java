/*
 * Shows a plate's serviceLists in a nested RecyclerView that scrolls sideways, backed by
 * ThirdHorizatalAdapter. The layout manager and the adapter are set up once per holder. Each bind
 * only passes the plate's list to that adapter.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.ThirdHorizatalAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A slide_three_image plate: picture cards, three to a screen, in a row that scrolls sideways.
 */
public class ThirdMoreHorinBinder extends ItemViewBinder<Plates.Plate, ThirdMoreHorinBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // This shares the plate recycler layout with the other horizontal plates; the layout must
        // contain R.id.recycler_view.
        return new ViewHolder(inflater.inflate(R.layout.tm_qing_news_plate_recycler_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Plates.Plate item) {
        // The list goes to the adapter as it is; a null serviceLists is not checked here.
        holder.adapter.addList(item.serviceLists);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ThirdHorizatalAdapter adapter;

        ViewHolder(View itemView) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // This adapter needs a Context, so it is created in the constructor once itemView
            // exists, not in the field initializer as in the other plate binders.
            adapter = new ThirdHorizatalAdapter(itemView.getContext());
            recyclerView.setAdapter(adapter);
        }
    }
}

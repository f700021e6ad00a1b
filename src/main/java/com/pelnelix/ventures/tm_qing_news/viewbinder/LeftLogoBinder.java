/*
 * Shows a plate's serviceLists as a list that scrolls sideways, drawn by LeftLogoAdapter. Each
 * holder builds its nested RecyclerView, layout manager and adapter once in the constructor.
 * Binding only hands the plate's list to that adapter.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.LeftLogoAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A news_service5 plate: the services' logos in a row that scrolls sideways, four to a screen.
 */
public class LeftLogoBinder extends ItemViewBinder<Plates.Plate, LeftLogoBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.tm_qing_news_plate_recycler_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Plates.Plate item) {
        // The list is passed on unchanged, a null serviceLists included. What happens to entries
        // from a plate bound earlier is up to LeftLogoAdapter.addList.
        holder.adapter.addList(item.serviceLists);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * One adapter lives as long as its holder, so a recycled row reuses it for whichever plate
         * is bound next.
         */
        private final LeftLogoAdapter adapter = new LeftLogoAdapter();

        ViewHolder(View itemView) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);
            // The list is horizontal and not reversed, so item 0 sits at the start edge.
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
        }
    }
}

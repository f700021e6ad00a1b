/*
 * Shows a plate's serviceLists in a nested RecyclerView whose layout depends on rows(). When
 * rows() is above 1 it is a horizontal grid with that many rows; otherwise it is a plain
 * horizontal list. Subclasses change only rows(), as OneLineHoriBinder does. The holder sets its
 * adapter in its constructor, the binder adds the layout manager in onCreateViewHolder, and
 * binding only hands the list to the adapter.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.TwoLineHoriAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A news_service7 plate with more than four services: picture tiles in two rows that scroll
 * sideways.
 */
public class TwoLineHoriBinder extends ItemViewBinder<Plates.Plate, TwoLineHoriBinder.ViewHolder> {

    /** Rows of tiles. */
    protected int rows() {
        return 2;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        ViewHolder holder = new ViewHolder(inflater.inflate(R.layout.tm_qing_news_plate_recycler_layout, parent, false));
        // rows() is asked when each holder is built, so it must return a fixed value per binder.
        // With 2 rows a horizontal grid fills each column top then bottom: five tiles form the
        // columns (0,1), (2,3), (4).
        holder.recyclerView.setLayoutManager(rows() > 1
                ? new GridLayoutManager(parent.getContext(), rows(), GridLayoutManager.HORIZONTAL, false)
                : new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
        return holder;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Plates.Plate item) {
        // The list is passed unchanged, null included; merging with a previously bound plate is up
        // to TwoLineHoriAdapter.
        holder.adapter.addList(item.serviceLists);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView recyclerView;
        private final TwoLineHoriAdapter adapter = new TwoLineHoriAdapter();

        ViewHolder(View itemView) {
            super(itemView);
            // This field is kept so that onCreateViewHolder can attach the layout manager after
            // the holder is constructed.
            recyclerView = itemView.findViewById(R.id.recycler_view);
            recyclerView.setAdapter(adapter);
        }
    }
}

/*
 * Binds a plate's services to a grid inside one list row. The holder builds the grid and its
 * adapter once; each bind sets the column count from spanCount() and hands the services to the
 * adapter. Subclasses change only spanCount().
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.DiscoverAdapter;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A news_service plate with more than four services: a grid of icons with names, five a row.
 */
public class DiscoverViewBinder extends ItemViewBinder<Plates.Plate, DiscoverViewBinder.ViewHolder> {
    private static final int COLUMNS = 5;

    /** Columns of the grid for this plate. */
    protected int spanCount(Plates.Plate plate) {
        return COLUMNS;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.tm_qing_news_plate_recycler_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Plates.Plate item) {
        // Set on every bind because a recycled holder may be bound to a plate that needs a
        // different count. Math.max keeps at least one column, since GridLayoutManager rejects a
        // span below 1.
        holder.layoutManager.setSpanCount(Math.max(1, spanCount(item)));
        holder.adapter.setDatas(item.serviceLists);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final GridLayoutManager layoutManager;
        private final DiscoverAdapter adapter = new DiscoverAdapter();

        ViewHolder(View itemView) {
            super(itemView);
            RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);
            // Starts at COLUMNS; the real count is set in onBindViewHolder.
            layoutManager = new GridLayoutManager(itemView.getContext(), COLUMNS);
            recyclerView.setLayoutManager(layoutManager);
            // Nested scrolling is off so the inner grid does not scroll on its own inside the
            // outer list.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(adapter);
        }
    }
}

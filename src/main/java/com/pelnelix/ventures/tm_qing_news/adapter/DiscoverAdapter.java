/*
 * Shows a list of Information items, each with a title and a thumbnail loaded through Glide, and
 * opens the item through NavigateUtils when a row is tapped. setDatas ignores a list holding the
 * same items and otherwise replaces everything. Each bind reports an impression through Track.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

public class DiscoverAdapter extends RecyclerView.Adapter<DiscoverAdapter.ViewHolder>{
    /**
     * Owned by the adapter; setDatas copies the given items in rather than keeping the caller's
     * list.
     */
    private List<Information> items = new ArrayList<>();
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_qing_news_discover_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Information item = items.get(position);
        // Runs on every bind, so a row scrolled out of view and back is reported again.
        Track.showItem(item.informationId);
        holder.bind(item, position);
    }

    public void setDatas(List<Information> datas) {
        // Same size and all items contained (by equals) means no change, so [A,B] followed by
        // [B,A] is ignored, including the new order.
        if (items.size() == datas.size() && items.containsAll(datas)) {
            return;
        }
        items.clear();
        if (!datas.isEmpty()) {
            items.addAll(datas);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    static class ViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private TextView title;
        private ImageView icon;
        private Information item;

        ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            title = itemView.findViewById(R.id.title_tv);
            icon = itemView.findViewById(R.id.icon);

            // Registered once per holder; it reads the item field set by bind, so a recycled row
            // navigates to its current item.
            itemView.setOnClickListener((v) -> {
                NavigateUtils.navigate(itemView.getContext(), item);
            });
        }

        private void bind(Information item, int position) {
            this.item = item;
            // A null item clears the title and image, so a recycled row does not show the previous
            // item.
            if (item != null) {
                title.setText(item.informationTitle);
                GlideApp.with(itemView)
                        .load(item.thumbnail)
                        .into(icon);
            } else {
                title.setText(null);
                icon.setImageBitmap(null);
            }
        }
    }
}

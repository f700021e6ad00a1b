/*
 * RecyclerView adapter over its own list of Information. addData appends to it, and
 * onCreateViewHolder inflates the layout given at construction. onBindViewHolder fills title,
 * source, time and an optional Glide thumbnail, and routes taps to the optional listener.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

/**
 * The news of a theme's detail screen: title, source and time, and the first thumbnail when
 * there is one.
 */
public class PoliticalDetailsAdapter extends RecyclerView.Adapter<PoliticalDetailsAdapter.ViewHolder> {
    /**
     * Layout inflated for every row; it must contain news_title, news_source, news_date and
     * news_thumbnail.
     */
    private final int layout;
    private final List<Information> data = new ArrayList<>();
    private OnItemClickListener<Information> listener;

    public PoliticalDetailsAdapter(@LayoutRes int layout) {
        this.layout = layout;
    }

    public void setOnItemClickListener(OnItemClickListener<Information> listener) {
        this.listener = listener;
    }

    public void addData(List<Information> list) {
        // A null list adds nothing.
        if (list != null) {
            data.addAll(list);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Information item = data.get(position);
        holder.title.setText(item.informationTitle);
        holder.source.setText(item.resource);
        holder.date.setText(item.time);
        // Visibility is set in both branches because holders are reused and may arrive hidden from
        // an earlier item.
        if (TextUtils.isEmpty(item.thumbnail)) {
            holder.thumbnail.setVisibility(View.GONE);
        } else {
            holder.thumbnail.setVisibility(View.VISIBLE);
            GlideApp.with(holder.thumbnail)
                    .load(item.thumbnail.split(",")[0])
                    .placeholder(R.mipmap.tm_qing_news_placeholder)
                    .into(holder.thumbnail);
        }
        // item is fixed at bind time, while the position is read when the tap happens, so it
        // reflects later moves.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the four views once per holder so binding does no findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView source;
        private final TextView date;
        private final ImageView thumbnail;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_title);
            source = itemView.findViewById(R.id.news_source);
            date = itemView.findViewById(R.id.news_date);
            thumbnail = itemView.findViewById(R.id.news_thumbnail);
        }
    }
}

/*
 * Shows Information items as cards with a cover image and a title, loaded by Glide with no extra
 * options, and opens an item through NavigateUtils when it is tapped. addList replaces the
 * content. Each bind stores the item on the holder, so the click listener set in the constructor
 * opens what that holder shows now.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

public class TwoLineHoriAdapter extends RecyclerView.Adapter<TwoLineHoriAdapter.HorizantalTwoLineViewHolder> {
    /**
     * Replaced in full by addList, which clears it and then copies the given items in.
     */
    private List<Information> serviceList = new ArrayList<>();


    @NonNull
    @Override
    public HorizantalTwoLineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HorizantalTwoLineViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tm_qing_news_two_line_horizatal, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HorizantalTwoLineViewHolder holder, int position) {
        Information itemsBean = serviceList.get(position);
        // Kept on the holder for the click listener.
        holder.items = itemsBean;
        Glide.with(holder.itemView.getContext())
                .load(itemsBean.informationImg)
                .into(holder.imageCover);
        holder.tvTitle.setText(itemsBean.informationTitle);
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }

    public void addList(List<Information> serviceList) {
        this.serviceList.clear();
        this.serviceList.addAll(serviceList);
        notifyDataSetChanged();
    }

    class HorizantalTwoLineViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageCover;
        private TextView tvTitle;
        private LinearLayout linearTwoLine;
        private Information items;

        public HorizantalTwoLineViewHolder(View itemView) {
            super(itemView);

            imageCover = itemView.findViewById(R.id.image_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
            linearTwoLine = itemView.findViewById(R.id.linear_two_line);
            // Window width minus 70 dp, divided by three: for a 1080 px window where 70 dp is 210
            // px, the width is 290 px. The item view's layout params receive that width and are
            // then set on linearTwoLine.
            int width = (UIUtils.getWindowWidth(itemView.getContext()) - UIUtils.dip2px(itemView.getContext(), 70)) / 3;
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = width;
            linearTwoLine.setLayoutParams(layoutParams);

            // Navigates with items as set by the latest bind.
            itemView.setOnClickListener(v -> NavigateUtils.navigate(itemView.getContext(), items));
        }
    }
}

/*
 * Shows a row of logo images, each sized to a quarter of the window width, and opens the tapped
 * item through NavigateUtils. addList swaps in new list contents and redraws, while each holder
 * keeps the Information from its latest bind for the click listener.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import java.util.ArrayList;
import java.util.List;

public class LeftLogoAdapter extends RecyclerView.Adapter<LeftLogoAdapter.LeftViewHolder> {
    private List<Information> serviceList = new ArrayList<>();

    @NonNull
    @Override
    public LeftViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_tm_qing_news_left_logo_layout, viewGroup, false);
        return new LeftViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LeftViewHolder leftViewHolder, int i) {
        Information information = serviceList.get(i);
        // Stored so that the click listener set up in the constructor opens the item currently
        // shown, not the one the holder was first created for.
        leftViewHolder.items = information;
        Glide.with(leftViewHolder.itemView.getContext()).load(information.informationImg).into(leftViewHolder.image_logo);
    }

    @Override
    public int getItemCount() {
        return serviceList.size();
    }

    class LeftViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_logo;
        private Information items;
        private ConstraintLayout constranLayout;

        public LeftViewHolder(@NonNull View itemView) {
            super(itemView);
            image_logo = itemView.findViewById(R.id.image_logo);
            constranLayout = itemView.findViewById(R.id.constranLayout);
            int width = UIUtils.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // Four logos fill the window width less 4dp. For example, a 1080 px window with 4dp =
            // 12 px gives (1080 - 12) / 4 = 267 px for each item.
            params.width = (width - UIUtils.dip2px(itemView.getContext(), 4)) / 4;
            constranLayout.setLayoutParams(params);
            itemView.setOnClickListener(v -> {
                NavigateUtils.navigate(itemView.getContext(), items);
            });
        }
    }

    /**
     * Copies the given items into the adapter's own list and redraws everything, so later changes
     * to the passed list are not reflected until addList is called again.
     */
    public void addList(List<Information> list) {
        serviceList.clear();
        serviceList.addAll(list);
        this.notifyDataSetChanged();
    }
}

/*
 * Binds a plate into a row with a background image and one or two tappable entries, each with a
 * title and an image. onBindViewHolder stores the plate's list on the holder and fills the first
 * entry, and the second only when the list has more than one. The click listeners on the two
 * blocks read that stored list at tap time and open entry 0 or 1 through NavigateUtils.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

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
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class TvRadioBinder extends ItemViewBinder<Plates.Plate, TvRadioBinder.TvRadioViewHolder> {

    @NonNull
    @Override
    protected TvRadioViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_tm_qing_news_tv_radio, parent, false);
        return new TvRadioViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull TvRadioViewHolder holder, @NonNull Plates.Plate item) {
        // A holder already showing this very list skips rebinding.
        if (holder.informations == item.serviceLists) {
            // The comparison is by reference, so a new list with the same contents is bound again.
            return;
        }
        holder.informations = item.serviceLists;
        // The plate's icon fills the background image.
        Glide.with(holder.itemView.getContext()).load(item.icon).into(holder.tvRadioBacground);
        // With one entry the second block is hidden, so its listener, which reads index 1, cannot
        // be tapped. With more than two entries, only the first two are shown.
        if (item.serviceLists.size() == 1) {
            holder.tvIcon1.setText(item.serviceLists.get(0).informationTitle);
            Glide.with(holder.itemView.getContext()).load(item.serviceLists.get(0).informationImg).into(holder.imageIcon1);
            holder.linear2.setVisibility(View.GONE);
        } else {
            holder.tvIcon1.setText(item.serviceLists.get(0).informationTitle);
            holder.tvIcon2.setText(item.serviceLists.get(1).informationTitle);
            Glide.with(holder.itemView.getContext()).load(item.serviceLists.get(0).informationImg).into(holder.imageIcon1);
            Glide.with(holder.itemView.getContext()).load(item.serviceLists.get(1).informationImg).into(holder.imageIcon2);
            holder.linear2.setVisibility(View.VISIBLE);
        }
    }

    class TvRadioViewHolder extends RecyclerView.ViewHolder {

        private ImageView tvRadioBacground;
        private TextView tvIcon1;
        private TextView tvIcon2;
        private LinearLayout linear1;
        private LinearLayout linear2;
        private ImageView imageIcon1;
        private ImageView imageIcon2;
        /**
         * Starts as its own empty list, so the first bind never matches the reference check.
         */
        private List<Information> informations = new ArrayList<>();

        public TvRadioViewHolder(View itemView) {
            super(itemView);
            tvRadioBacground = itemView.findViewById(R.id.tv_radio_bacground);
            tvIcon1 = itemView.findViewById(R.id.tv_icon1);
            tvIcon2 = itemView.findViewById(R.id.tv_icon2);
            linear1 = itemView.findViewById(R.id.linear1);
            linear2 = itemView.findViewById(R.id.linear2);
            imageIcon1 = itemView.findViewById(R.id.image_icon1);
            imageIcon2 = itemView.findViewById(R.id.image_icon2);

            // Each listener reads informations when tapped, so it follows the most recent bind.
            linear1.setOnClickListener(v -> NavigateUtils.navigate(itemView.getContext(), informations.get(0)));

            linear2.setOnClickListener(v -> NavigateUtils.navigate(itemView.getContext(), informations.get(1)));
        }
    }
}

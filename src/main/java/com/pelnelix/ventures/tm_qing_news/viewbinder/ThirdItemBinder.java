/*
 * Binds an Information entry into a row with a rounded cover image, a title and an optional type
 * label; tapping the row opens the entry through NavigateUtils. The holder builds its Glide
 * options and sizes the cover once, and onBindViewHolder sets the content directly on the holder's
 * views.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.GlideRoundTransform;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import me.drakeet.multitype.ItemViewBinder;

public class ThirdItemBinder extends ItemViewBinder<Information, ThirdItemBinder.ThirdViewHolder> {


    @NonNull
    @Override
    protected ThirdViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.item_tm_qing_news_third_layout, parent, false);
        return new ThirdViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ThirdViewHolder holder, @NonNull Information item) {
        // Stored for the click listener, which reads it at tap time so that a recycled row opens
        // its current entry.
        holder.information = item;
        // The same image is used as placeholder, error and fallback, so loading, a failed load and
        // a null url all look alike.
        Glide.with(holder.itemView.getContext()).load(item.informationImg).apply(holder.options).into(holder.imageCover);

        holder.tvTitle.setText(item.informationTitle);
        NavigateUtils.Type type = NavigateUtils.getNavigateType(item);
        if (type == null) {
            // INVISIBLE keeps the label's space. Otherwise only the left compound drawable is
            // swapped for the type icon, and top, right and bottom are kept.
            holder.tvType.setVisibility(View.INVISIBLE);
        } else {
            holder.tvType.setVisibility(View.VISIBLE);
            Drawable drawableLeft = holder.tvType.getContext().getDrawable(type.resId);
            holder.tvType.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, holder.tvType.getCompoundDrawables()[1],
                    holder.tvType.getCompoundDrawables()[2], holder.tvType.getCompoundDrawables()[3]);
            holder.tvType.setText(type.name);
        }
    }

    class ThirdViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageCover;
        private TextView tvTitle;
        private TextView tvType;
        /**
         * Built once per holder and reused on every bind.
         */
        private RequestOptions options;
        private Information information;

        public ThirdViewHolder(View itemView) {
            super(itemView);
            imageCover = itemView.findViewById(R.id.image_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvType = itemView.findViewById(R.id.type);
            options = new RequestOptions()
                    .placeholder(R.mipmap.tm_qing_news_image_details)
                    .error(R.mipmap.tm_qing_news_image_details)
                    .fallback(R.mipmap.tm_qing_news_image_details)
                    .transform(new GlideRoundTransform(itemView.getContext(), 8));

            // The cover takes a third of the window width minus 45 dp; on a 1080 px window where
            // 45 dp is 135 px, it is (1080 - 135) / 3 = 315 px wide.
            int screenWidth = UIUtils.getWindowWidth(itemView.getContext()) - CommonUtils.dip2px(itemView.getContext(), 45);
            ViewGroup.LayoutParams layoutParams = imageCover.getLayoutParams();
            layoutParams.width = screenWidth / 3;
            imageCover.setLayoutParams(layoutParams);

            itemView.setOnClickListener(v -> NavigateUtils.navigate(itemView.getContext(), information));
        }
    }
}

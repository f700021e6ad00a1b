/*
 * Shows Information items, each as a cover image, a title and an optional type label, and opens an
 * item through NavigateUtils when its row is tapped. addList replaces the whole content and
 * rebinds. onBindViewHolder fills a holder and stores the item on it; the click listener, set once
 * in the holder, reads that stored item, so a reused holder opens whatever it shows now. Every
 * image loads through Glide with one shared RequestOptions.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

public class ThirdHorizatalAdapter extends RecyclerView.Adapter<ThirdHorizatalAdapter.ThirdItemViewHolder> {
    /**
     * The adapter's own list; addList copies items into it, so later adds or removes on the
     * caller's list do not show here.
     */
    private List<Information> informationList = new ArrayList<>();
    private Context mContext;
    private RequestOptions options;

    public ThirdHorizatalAdapter(Context context) {
        this.mContext = context;
        // Built once and reused for every row: the same image stands in while loading, on error
        // and for a null source, and GlideRoundTransform is applied with 8.
        options = new RequestOptions()
                .placeholder(R.mipmap.tm_qing_news_image_details)
                .error(R.mipmap.tm_qing_news_image_details)
                .fallback(R.mipmap.tm_qing_news_image_details)
                .transform(new GlideRoundTransform(mContext,8));
    }

    @NonNull
    @Override
    public ThirdItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_tm_qing_news_third_layout, parent, false);
        return new ThirdItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ThirdItemViewHolder holder, final int position) {
        // Stored so the click listener set in the constructor opens the item shown now.
        holder.information = informationList.get(position);
        Glide.with(holder.itemView.getContext()).load(informationList.get(position).informationImg)
                .apply(options)
                .into(holder.imageCover);
        holder.tvTitle.setText(informationList.get(position).informationTitle);
        // 类型标签显示
        NavigateUtils.Type type = NavigateUtils.getNavigateType(informationList.get(position));
        // A null type hides the label with INVISIBLE, which keeps its space in the layout.
        if (type == null) {
            holder.tvType.setVisibility(View.INVISIBLE);
        } else {
            holder.tvType.setVisibility(View.VISIBLE);
            Drawable drawable = holder.tvType.getContext().getDrawable(type.resId);
            // Replaces only the left drawable and passes the current top, right and bottom ones
            // back unchanged.
            holder.tvType.setCompoundDrawablesWithIntrinsicBounds(drawable,
                    holder.tvType.getCompoundDrawables()[1],
                    holder.tvType.getCompoundDrawables()[2],
                    holder.tvType.getCompoundDrawables()[3]);
            holder.tvType.setText(type.name);
        }
    }

    @Override
    public int getItemCount() {
        return informationList.size();
    }

    /**
     * Clears before copying, so each call replaces the list rather than appending to it.
     */
    public void addList(List<Information> informationList) {
        this.informationList.clear();
        this.informationList.addAll(informationList);
        notifyDataSetChanged();
    }

    class ThirdItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageCover;
        private TextView tvTitle;
        private TextView tvType;
        private Information information;

        public ThirdItemViewHolder(View itemView) {
            super(itemView);
            imageCover = itemView.findViewById(R.id.image_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvType = itemView.findViewById(R.id.type);
            // Fits three covers across the window after 45 dp is taken off: for a 1080 px window
            // where 45 dp is 135 px, each cover is 315 px wide.
            int width = (UIUtils.getWindowWidth(itemView.getContext())
                    - CommonUtils.dip2px(itemView.getContext(), 45)) / 3;
            ViewGroup.LayoutParams layoutParams = imageCover.getLayoutParams();
            layoutParams.width = width;
            imageCover.setLayoutParams(layoutParams);
            itemView.setOnClickListener(v -> NavigateUtils.navigate(itemView.getContext(), information));
        }
    }
}

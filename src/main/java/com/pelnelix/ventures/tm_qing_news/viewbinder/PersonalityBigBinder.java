/*
 * Binds a PersonalityBean to a large-image recommendation card: title, optional type, category and
 * source labels, a friendly publish date and a rounded cover image. onBindViewHolder skips all
 * work when the holder already shows an item with the same item_id, so fields are written only
 * when the item changes. Tapping the card takes the numeric part of item_id and opens the picture
 * screen through NavigateUtils.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.PersonalityBean;
import com.pelnelix.ventures.tm_qing_news.widget.RatioImageView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 个性化 大图样式
 */

public class PersonalityBigBinder extends ItemViewBinder<PersonalityBean, PersonalityBigBinder.BigViewHolder> {

    @NonNull
    @Override
    protected BigViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View item_view = inflater.inflate(R.layout.item_personolity_big, parent, false);
        return new BigViewHolder(item_view);
    }

    @Override
    protected void onBindViewHolder(@NonNull BigViewHolder holder, @NonNull PersonalityBean personalityBean) {
        // 同一条目不重复绑定
        if (holder.personalityBean != null && holder.personalityBean.getItem_id().equals(personalityBean.getItem_id())) {
            Log.i("info", "==展示条目相同==" + personalityBean.getTitle());
            return;
        }
        // 绑定数据
        holder.personalityBean = personalityBean;
        holder.news_title.setText(personalityBean.getTitle());
        // Each optional label is either filled or hidden, so a recycled holder never shows the
        // previous item's text.
        if (!TextUtils.isEmpty(personalityBean.getExtra1())) {
            holder.type.setText(personalityBean.getExtra1());
            holder.type.setVisibility(View.VISIBLE);
        } else {
            holder.type.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(personalityBean.getCategory_id())) {
            holder.personality_type.setText(personalityBean.getCategory_id());
            holder.personality_type.setVisibility(View.VISIBLE);
        } else {
            holder.personality_type.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(personalityBean.getExtra2())) {
            holder.personality_source.setText(personalityBean.getExtra2());
            holder.personality_source.setVisibility(View.VISIBLE);
        } else {
            holder.personality_source.setVisibility(View.GONE);
        }
        holder.personality_date.setText(UIUtils.toFrendlyDate(personalityBean.getPublish_time()));
        // Uses the holder's prebuilt options, so placeholder, fallback, error image and rounded
        // corners apply to every load. A null cover_url shows the fallback image.
        Glide.with(holder.itemView.getContext()).load(personalityBean.getCover_url()).apply(holder.options).into(holder.news_thumbnail);
    }

    /**
     * Inner, non-static class, so each holder keeps a reference to its binder instance.
     */
    class BigViewHolder extends RecyclerView.ViewHolder {
        // Item数据
        PersonalityBean personalityBean;
        // 控件
        TextView personality_type;
        TextView personality_source;
        TextView personality_date;
        TextView news_title;
        TextView type;
        RatioImageView news_thumbnail;
        /**
         * Built once per holder and reused on every bind.
         */
        RequestOptions options;

        public BigViewHolder(View itemView) {
            super(itemView);
            personality_type = (TextView) itemView.findViewById(R.id.personality_type);
            personality_source = (TextView) itemView.findViewById(R.id.personality_source);
            personality_date = (TextView) itemView.findViewById(R.id.personality_date);
            news_title = (TextView) itemView.findViewById(R.id.news_title);
            type = (TextView) itemView.findViewById(R.id.type);
            news_thumbnail = (RatioImageView) itemView.findViewById(R.id.news_thumbnail);
            options = new RequestOptions()
                    .placeholder(R.mipmap.tm_qing_news_placeholder)
                    .fallback(R.mipmap.tm_qing_news_placeholder)
                    .error(R.mipmap.tm_qing_news_placeholder)
                    .transform(new RoundTransformation(CommonUtils.dip2px(itemView.getContext(),10)));
            // 跳转
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expects an id of the form prefix_number: "news_1024" splits into "news" and
                    // "1024" and opens id 1024 with a second argument of 1. An id without an
                    // underscore, or with a non-numeric second part, throws.
                    String item_id = personalityBean.getItem_id();
                    String[] split = item_id.split("_");
                    NavigateUtils.navigate2Pic(itemView.getContext(), Integer.parseInt(split[1]), 1);
                }
            });
        }
    }
}

/*
 * Binds a PersonalityBean to a row with one small thumbnail beside the text: title, optional
 * category and source labels, a friendly date and the cover image. The holder looks up its views,
 * builds its Glide options and sets its click listener once. onBindViewHolder fills the views and
 * records the bean in holder.personalityBean. The duplicate check and the click listener both read
 * that field, and a click opens the bean's URL as an H5 page.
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
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.PersonalityBean;
import com.pelnelix.ventures.tm_qing_news.widget.RatioImageView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 个性化 右侧小图文 binder
 */
public class PersonalityRightBinder extends ItemViewBinder<PersonalityBean, PersonalityRightBinder.RightViewHolder> {
    @NonNull
    @Override
    protected RightViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // The row is inflated against the parent without being attached, and the RecyclerView adds
        // it itself.
        return new RightViewHolder(layoutInflater.inflate(R.layout.item_personality_right, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull RightViewHolder holder, @NonNull PersonalityBean personalityBean) {
        // 这里判断，如果相同条目，不做重复展示。
        if (holder.personalityBean != null && holder.personalityBean.getItem_id().equals(personalityBean.getItem_id())) {
            // Skips rebinding when the holder already shows a bean with the same item_id, so the
            // thumbnail is not requested again; fields that changed under that id stay as they
            // were.
            Log.i("info", "==展示条目相同==" + personalityBean.getTitle());
            return;
        }
        // Set before the views are filled; the click listener looks this field up at click time
        // rather than capturing a bean.
        holder.personalityBean = personalityBean;
        // Category and source labels are shown only when their text is non-empty and are otherwise
        // GONE; both states are set on every bind so recycled rows stay consistent.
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
        holder.personali_title.setText(personalityBean.getTitle());

        // Unlike the three-image row, cover_url is loaded whole, without splitting on commas, into
        // the single thumbnail.
        Glide.with(holder.itemView.getContext())
                .load(personalityBean.getCover_url())
                .apply(holder.options)
                .into(holder.personality_thumbnail);
    }

    class RightViewHolder extends RecyclerView.ViewHolder {
        PersonalityBean personalityBean;
        TextView personali_title;
        TextView personality_type;
        TextView personality_source;
        TextView personality_date;
        RatioImageView personality_thumbnail;
        RequestOptions options;

        public RightViewHolder(View itemView) {
            super(itemView);
            personali_title = itemView.findViewById(R.id.personali_title);
            personality_type = itemView.findViewById(R.id.personality_type);
            personality_source = itemView.findViewById(R.id.personality_source);
            personality_date = itemView.findViewById(R.id.personality_date);
            personality_thumbnail = itemView.findViewById(R.id.personality_thumbnail);

            // One placeholder image covers loading, a null model and a failed load; built once
            // here and applied on every bind.
            options = new RequestOptions()
                    .placeholder(R.mipmap.tm_qing_news_placeholder)
                    .fallback(R.mipmap.tm_qing_news_placeholder)
                    .error(R.mipmap.tm_qing_news_placeholder);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = personalityBean.getUrl();

                    if (!TextUtils.isEmpty(url) && url.endsWith("/undefined")) {
                        url = url.substring(0, url.length() - 10);
                    }
                    // Opens the H5 page with the bound bean's title, content, cleaned URL and
                    // cover URL, and 0 as the last argument.
                    NavigateUtils.navigate2H5(itemView.getContext(), personalityBean.getTitle(), personalityBean.getContent(), url, personalityBean.getCover_url(), 0);
                }
            });
        }
    }
}

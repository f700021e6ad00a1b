/*
 * Binds a PersonalityBean to a video row: category, source and an extra type label, each shown
 * only when non-empty, plus a friendly date, title and cover thumbnail. The holder looks up its
 * views, builds Glide options and sets its click listener once. Each bind stores the bean in
 * holder.personalityBean for the duplicate check and the listener. A click takes the numeric part
 * of item_id and opens the video screen through NavigateUtils.navigate2Video.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * 个性化视频 binder
 */
public class PersonalityVideoBinder extends ItemViewBinder<PersonalityBean, PersonalityVideoBinder.VideoViewHolder> {
    @NonNull
    @Override
    protected VideoViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // Inflates the video row layout unattached; the RecyclerView attaches it itself.
        return new VideoViewHolder(layoutInflater.inflate(R.layout.item_personality_video, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull VideoViewHolder holder, @NonNull PersonalityBean personalityBean) {
        // 这里判断，如果相同条目，不做重复展示。
        if (holder.personalityBean != null && holder.personalityBean.getItem_id().equals(personalityBean.getItem_id())) {
            // Returns early when the holder already shows a bean with the same item_id, so the
            // thumbnail is not reloaded.
            Log.i("info", "==展示条目相同==" + personalityBean.getTitle());
            return;
        }
        // Read by the click listener at click time to get the item_id.
        holder.personalityBean = personalityBean;

        if (!TextUtils.isEmpty(personalityBean.getCategory_id())) {
            holder.personality_type.setText(personalityBean.getCategory_id());
            holder.personality_type.setVisibility(View.VISIBLE);
        }else {
            holder.personality_type.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(personalityBean.getExtra2())) {
            holder.personality_source.setText(personalityBean.getExtra2());
            holder.personality_source.setVisibility(View.VISIBLE);
        } else {
            holder.personality_source.setVisibility(View.GONE);
        }

        // extra1 feeds the separate type label; like the category and source labels it is GONE
        // when empty or null.
        if (!TextUtils.isEmpty(personalityBean.getExtra1())){
            holder.type.setText(personalityBean.getExtra1());
            holder.type.setVisibility(View.VISIBLE);
        } else {
            holder.type.setVisibility(View.GONE);
        }

        holder.personality_date.setText(UIUtils.toFrendlyDate(personalityBean.getPublish_time()));
        holder.news_title.setText(personalityBean.getTitle());

        // cover_url is loaded as a single URL into the thumbnail with the holder's shared options.
        Glide.with(holder.itemView.getContext())
                .load(personalityBean.getCover_url())
                .apply(holder.options)
                .into(holder.news_thumbnail);
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        PersonalityBean personalityBean;
        TextView personality_type;
        TextView personality_source;
        TextView personality_date;
        TextView news_title;
        TextView type;
        RatioImageView news_thumbnail;
        ImageView image_start;
        RequestOptions options;

        public VideoViewHolder(View itemView) {
            super(itemView);
            personality_type = itemView.findViewById(R.id.personality_type);
            personality_source = itemView.findViewById(R.id.personality_source);
            personality_date = itemView.findViewById(R.id.personality_date);
            news_title = itemView.findViewById(R.id.news_title);
            type = itemView.findViewById(R.id.type);
            news_thumbnail = itemView.findViewById(R.id.news_thumbnail);
            image_start = itemView.findViewById(R.id.image_start);

            // The same placeholder image is used for loading, a null model and a failed load.
            options = new RequestOptions()
                    .placeholder(R.mipmap.tm_qing_news_placeholder)
                    .fallback(R.mipmap.tm_qing_news_placeholder)
                    .error(R.mipmap.tm_qing_news_placeholder);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String newsId = personalityBean.getItem_id();// news_25362
                    // Splitting on "_" gives ["news", "25362"] for "news_25362", and
                    // Integer.parseInt(split[1]) yields 25362 as the video id. The id must
                    // therefore hold a numeric part after the first underscore.
                    String[] split = newsId.split("_");
                    NavigateUtils.navigate2Video(itemView.getContext(),Integer.parseInt(split[1]));
                }
            });
        }
    }
}

/*
 * Binds a PersonalityBean to a list row with a title, optional category and source labels, a
 * friendly publish date and three cover images taken from one comma-separated cover URL string.
 * onCreateViewHolder inflates the row. The holder then looks up its views, builds one set of Glide
 * options and installs its click listener once. onBindViewHolder fills those views and stores the
 * bean in holder.personalityBean, which the duplicate check and the click listener both read
 * later. A click opens the bean's URL as an H5 page through NavigateUtils.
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
 * 个性化三图文 binder
 */
public class PersonalityImgTxtBinder extends ItemViewBinder<PersonalityBean, PersonalityImgTxtBinder.ImgTxtViewHolder> {


    @NonNull
    @Override
    protected ImgTxtViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // Passing false leaves attaching the inflated row to the RecyclerView, while the parent
        // still supplies the layout params.
        return new ImgTxtViewHolder(layoutInflater.inflate(R.layout.item_personality_imgtxt, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ImgTxtViewHolder holder, @NonNull PersonalityBean personalityBean) {
        // 这里判断，如果相同条目，不做重复展示。
        if (holder.personalityBean != null && holder.personalityBean.getItem_id().equals(personalityBean.getItem_id())) {
            // Reached when a reused holder already shows a bean with the same item_id; the row is
            // left as it is, so text and images are not set or loaded again. Only item_id is
            // compared, so other fields that changed under the same id are not shown.
            Log.i("info", "==展示条目相同==" + personalityBean.getTitle());
            return;
        }
        // Stored before any view is filled. The click listener reads this field when the row is
        // clicked, so it always acts on the bean bound most recently.
        holder.personalityBean = personalityBean;
        holder.personality_it_title.setText(personalityBean.getTitle());

        // Each label is set to VISIBLE or GONE on every bind, so a recycled holder never keeps a
        // label from its previous item; GONE also removes the label's space when the field is
        // empty or null.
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

        // The raw publish_time goes to UIUtils.toFrendlyDate, and the string it returns is shown
        // unchanged.
        holder.personality_date.setText(UIUtils.toFrendlyDate(personalityBean.getPublish_time()));

        // cover_url holds several URLs joined by commas; for example "a.jpg,b.jpg,c.jpg" gives
        // its[0] "a.jpg" for the first image, its[1] "b.jpg" for the second and its[2] "c.jpg" for
        // the third.
        String[] its = personalityBean.getCover_url().split(",");
        // Each load is tied to the row's context and uses the holder's shared options, so a
        // placeholder shows until the image arrives.
        Glide.with(holder.itemView.getContext())
                .load(its[0])
                .apply(holder.options)
                .into(holder.personality_it_iv);
        Glide.with(holder.itemView.getContext())
                .load(its[1])
                .apply(holder.options)
                .into(holder.personality_it2_iv);
        Glide.with(holder.itemView.getContext())
                .load(its[2])
                .apply(holder.options)
                .into(holder.personality_it3_iv);
    }

    class ImgTxtViewHolder extends RecyclerView.ViewHolder {
        PersonalityBean personalityBean;
        TextView personality_it_title;
        TextView personality_type;
        TextView personality_source;
        TextView personality_date;
        RatioImageView personality_it_iv;
        RatioImageView personality_it2_iv;
        RatioImageView personality_it3_iv;
        RequestOptions options;

        public ImgTxtViewHolder(View itemView) {
            super(itemView);
            personality_it_title = itemView.findViewById(R.id.personality_it_title);
            personality_type = itemView.findViewById(R.id.personality_type);
            personality_source = itemView.findViewById(R.id.personality_source);
            personality_date = itemView.findViewById(R.id.personality_date);
            personality_it_iv = itemView.findViewById(R.id.personality_it_iv);
            personality_it2_iv = itemView.findViewById(R.id.personality_it2_iv);
            personality_it3_iv = itemView.findViewById(R.id.personality_it3_iv);

            // The same placeholder image is used while loading, when the model is null (fallback)
            // and when the load fails (error). The options are built once per holder and reused by
            // every bind.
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
                    // The final argument is always 0 for this row type, and cover_url is passed on
                    // still comma-joined.
                    NavigateUtils.navigate2H5(itemView.getContext(), personalityBean.getTitle(), personalityBean.getContent(), url, personalityBean.getCover_url(), 0);
                }
            });
        }
    }
}

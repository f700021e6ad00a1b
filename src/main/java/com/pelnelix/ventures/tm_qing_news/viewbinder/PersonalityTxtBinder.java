/*
 * Binds a PersonalityBean to a text-only row: title, optional category and source labels, and a
 * friendly publish date, with no images. The holder looks up its four text views and sets its
 * click listener once. Each bind stores the bean in holder.personalityBean, which the duplicate
 * check and the click listener both read. A click opens the bean's URL as an H5 page.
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

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.PersonalityBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 个性化纯文 binder
 */
public class PersonalityTxtBinder extends ItemViewBinder<PersonalityBean, PersonalityTxtBinder.TxtViewHolder> {
    @NonNull
    @Override
    protected TxtViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // Inflates the text-only row layout and returns it unattached so the RecyclerView can add
        // it.
        return new TxtViewHolder(layoutInflater.inflate(R.layout.item_personality_txt, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TxtViewHolder holder, @NonNull PersonalityBean personalityBean) {
        // 这里判断，如果相同条目，不做重复展示。
        if (holder.personalityBean != null && holder.personalityBean.getItem_id().equals(personalityBean.getItem_id())) {
            // Hit when the holder already shows a bean with the same item_id; the method returns
            // before touching any view, so the row keeps its earlier text.
            Log.i("info", "==展示条目相同==" + personalityBean.getTitle());
            return;
        }
        // The listener set in the constructor reads this field when clicked, so it follows
        // whichever bean was bound last.
        holder.personalityBean = personalityBean;
        // Visibility is set on both branches every bind; a recycled row that had a category hides
        // it when the new bean has none.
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

        // Text only: no Glide load happens in this binder, so the row has no image to reset.
        holder.personality_date.setText(UIUtils.toFrendlyDate(personalityBean.getPublish_time()));
        holder.personality_title.setText(personalityBean.getTitle());
    }

    class TxtViewHolder extends RecyclerView.ViewHolder {

        PersonalityBean personalityBean;
        TextView personality_title;
        TextView personality_type;
        TextView personality_source;
        TextView personality_date;


        /**
         * Views are looked up once per holder and reused across binds.
         */
        public TxtViewHolder(View itemView) {
            super(itemView);
            personality_title = itemView.findViewById(R.id.personality_title);
            personality_type = itemView.findViewById(R.id.personality_type);
            personality_source = itemView.findViewById(R.id.personality_source);
            personality_date = itemView.findViewById(R.id.personality_date);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = personalityBean.getUrl();

                    if (!TextUtils.isEmpty(url) && url.endsWith("/undefined")) {
                        url = url.substring(0, url.length() - 10);
                    }
                    // Cover URL is still passed to the H5 page even though this row shows no
                    // image; the final argument is 0.
                    NavigateUtils.navigate2H5(itemView.getContext(), personalityBean.getTitle(), personalityBean.getContent(), url, personalityBean.getCover_url(),0);
                }
            });
        }
    }
}

/*
 * Binds a three-image news card. onBindViewHolder reports the entry as shown and hands it to
 * ViewHolder.bind, which fills source, date, title, pinned badge, three thumbnails, type label and
 * tag row. The holder keeps the bound entry so the click listener from its constructor navigates
 * with the latest one. There is no live badge or timer here.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.TagHelper;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import me.drakeet.multitype.ItemViewBinder;

public class CardNewsItem3Binder extends ItemViewBinder<Information, CardNewsItem3Binder.ViewHolder> {
    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_news_item3_style_card_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information information) {
        // Tracking stays in the binder while all view work is in bind; it runs on every bind,
        // including re-binds of recycled holders.
        Track.showItem(information.informationId);
        holder.bind(information);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private Information item;
        private LinearLayout linearLabel;
        private TextView newsDate;
        private TextView newsSource;
        private TextView title;
        private TextView tvTop;
        private TextView tvType;
        private ImageView iv1 = null;
        private ImageView iv2 = null;
        private ImageView iv3 = null;

        ViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.news_title);
            this.newsDate = (TextView) view.findViewById(R.id.news_date);
            this.newsSource = (TextView) view.findViewById(R.id.news_source);
            this.iv1 = (ImageView) view.findViewById(R.id.frame1_iv);
            this.iv2 = (ImageView) view.findViewById(R.id.frame2_iv);
            this.iv3 = (ImageView) view.findViewById(R.id.frame3_iv);
            this.tvType = (TextView) view.findViewById(R.id.type);
            this.tvTop = (TextView) view.findViewById(R.id.news_top);
            // news_top needs a GradientDrawable background or the cast throws; the badge color is
            // set once per holder.
            GradientDrawable drawable = (GradientDrawable) this.tvTop.getBackground();
            // Theme color with 0x33 alpha as the "top" badge background
            String color = TMSharedPUtil.getTMThemeColor(view.getContext()).replace("#", "#33");
            // For a #RRGGBB theme such as "#1E90FF" the string becomes "#331E90FF", giving alpha
            // 0x33.
            drawable.setColor(Color.parseColor(color));
            this.tvTop.setTextColor(ServerConfig.getThemeColor(view.getContext()));
            this.linearLabel = (LinearLayout) view.findViewById(R.id.linear_label);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    // Reads item when clicked, so it uses the entry from the latest bind.
                    NavigateUtils.navigate(view.getContext(), item);
                }
            });
        }

        void bind(Information information) {
            // Set before the views are filled so a click on this recycled holder resolves to this
            // entry.
            this.item = information;
            // Visibility is set in both branches because a recycled holder keeps the previous
            // entry's state.
            if (TextUtils.isEmpty(information.resource)) {
                this.newsSource.setVisibility(View.GONE);
            } else {
                this.newsSource.setVisibility(View.VISIBLE);
                this.newsSource.setText(information.resource);
            }
            this.newsDate.setText(information.time);
            this.title.setText(information.informationTitle);
            if (information.top == 1) {
                this.tvTop.setVisibility(View.VISIBLE);
            } else {
                this.tvTop.setVisibility(View.GONE);
            }
            // Needs at least two comma-separated URLs, since picList[1] is read unconditionally;
            // "a,b,c" fills all three frames.
            String[] picList = information.thumbnail.split(",");
            GlideApp.with(this.iv1).load(picList[0]).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).into(this.iv1);
            GlideApp.with(this.iv2).load(picList[1]).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).into(this.iv2);
            // The third frame gets a URL only for exactly three entries; "a,b" or "a,b,c,d" passes
            // null, and Glide then shows the error drawable, here the same placeholder.
            GlideApp.with(this.iv3).load(picList.length == 3 ? picList[2] : null).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).into(this.iv3);
            NavigateUtils.Type type2 = NavigateUtils.getNavigateType(information);
            if (type2 == null) {
                // INVISIBLE keeps the label's space so the row doesn't shift between typed and
                // untyped entries.
                this.tvType.setVisibility(View.INVISIBLE);
            } else {
                this.tvType.setVisibility(View.VISIBLE);
                Drawable drawable = this.tvType.getContext().getDrawable(type2.resId);
                // Of left, top, right, bottom, only the left drawable is replaced; the rest are
                // passed back as they were.
                this.tvType.setCompoundDrawablesWithIntrinsicBounds(drawable, this.tvType.getCompoundDrawables()[1], this.tvType.getCompoundDrawables()[2], this.tvType.getCompoundDrawables()[3]);
                this.tvType.setText(type2.name);
            }
            // Clears labels from the previous entry; without it recycled holders would accumulate
            // tags.
            this.linearLabel.removeAllViews();
            if (!TextUtils.isEmpty(information.tagWords)) {
                // Splits on a literal pipe, e.g. "hot|local" yields two labels; trailing empty
                // pieces are dropped by String.split.
                String[] tagWordsList = information.tagWords.split("[|]");
                for (int i = 0; i < tagWordsList.length; i++) {
                    View view = LayoutInflater.from(this.itemView.getContext()).inflate(R.layout.item_tm_qing_news_label_layout, this.linearLabel, false);
                    ((TextView) view.findViewById(R.id.lable_type)).setText(tagWordsList[i]);
                    TagHelper.setBackGround(view);
                    this.linearLabel.addView(view, i);
                }
            }
        }
    }
}

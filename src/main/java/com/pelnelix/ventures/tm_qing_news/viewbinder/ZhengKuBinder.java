/*
 * Binds an Information entry into a row with a head picture, a name and a description, and opens
 * TMPoliticalDetailsActivity with the entry's used_id when tapped. onBindViewHolder reports the
 * entry to Track, and then ViewHolder.bind stores it and fills the views.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.ui.TMPoliticalDetailsActivity;

import me.drakeet.multitype.ItemViewBinder;

public class ZhengKuBinder extends ItemViewBinder<Information, ZhengKuBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.tm_qing_news_zheng_ku_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information information) {
        Track.showItem(information.informationId);
        holder.bind(information);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mHeadPic;
        private TextView mTvName;
        private TextView mTvDescription;
        private Information mItem;

        private ViewHolder(View itemView) {
            super(itemView);
            mHeadPic = itemView.findViewById(R.id.head_pic);
            mTvName = itemView.findViewById(R.id.info_name);
            mTvDescription = itemView.findViewById(R.id.info_description);
            // mItem is read at tap time, so the row opens the entry bound last.
            itemView.setOnClickListener(v -> TMPoliticalDetailsActivity.start(v.getContext(), mItem.used_id));
        }

        private void bind(@NonNull Information item) {
            mItem = item;
            // keyWords fill the description line and informationTitle fills the name.
            mTvDescription.setText(item.keyWords);
            mTvName.setText(item.informationTitle);
            // thumbnail is comma-separated and only the first part is used, so "first,second"
            // loads "first". The string "," splits into an empty array, so pic stays null and the
            // placeholder shows.
            String[] headPic = item.thumbnail.split(",");
            String pic = null;
            if (headPic.length > 0) {
                pic = headPic[0];
            }
            // The same placeholder shows while loading and when the load fails.
            GlideApp.with(itemView).load(pic).placeholder(R.mipmap.tm_qing_news_placeholder).error(R.mipmap.tm_qing_news_placeholder).into(mHeadPic);
        }
    }
}

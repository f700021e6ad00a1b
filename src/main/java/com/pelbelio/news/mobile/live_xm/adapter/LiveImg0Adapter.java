/*
 * Binds a text-only graphic live post for a MultiType list: the body text, a title shared by all
 * rows, the author, and the post and edit times. Edit and delete taps hand the bound post back to
 * the GraphicCallBack given at construction.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelio.news.mobile.live_xm.GraphicCallBack;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.pojo.GraphicInfo;

import me.drakeet.multitype.ItemViewBinder;

public class LiveImg0Adapter extends ItemViewBinder<GraphicInfo, LiveImg0Adapter.Live0ImgViewHolder> {
    private GraphicCallBack graphicCallBack;
    /**
     * Given once and shown on every row.
     */
    private String title;

    public LiveImg0Adapter(GraphicCallBack graphicCallBack, String title) {
        this.graphicCallBack = graphicCallBack;
        this.title = title;
    }

    @NonNull
    @Override
    protected Live0ImgViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.graphic_live_0img_layout, parent, false);
        return new Live0ImgViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull Live0ImgViewHolder holder, @NonNull GraphicInfo item) {
        holder.mItem = item;

        // Joins every string of every ContentBean with no separator and skips beans whose list is
        // null or empty. For example, [a, b], null and [c] give abc.
        StringBuilder stringBuilder = new StringBuilder();
        for (GraphicInfo.ContentBean contentBean : item.getContent()) {
            if (contentBean.getContent() != null && !contentBean.getContent().isEmpty()) {
                for (String s : contentBean.getContent()) {
                    stringBuilder.append(s);
                }
            }
        }

        holder.mTvContent.setText(stringBuilder);
        holder.mTvTitle.setText(title);


        // The resource string is formatted with the author: username, or user_name when username
        // is null or empty.
        String data = holder.itemView.getContext().getResources().getString(R.string.higgess_news_live_img_txt_person);
        if (TextUtils.isEmpty(item.getUsername())) {
            holder.mTvPerson.setText(String.format(data, item.getUser_name()));
        } else {
            holder.mTvPerson.setText(String.format(data, item.getUsername()));
        }
        // The post time falls back to create_time when add_time is null or empty.
        if (!TextUtils.isEmpty(item.getAdd_time())) {
            holder.mTvTimePush.setText(item.getAdd_time());
        } else {
            holder.mTvTimePush.setText(item.getCreate_time());
        }

        // When update_time is exactly this zero date string, the edit time shows add_time instead.
        if ("0000-00-00 00:00:00".equals(item.getUpdate_time())) {
            holder.mEtTime.setText(item.getAdd_time());
        } else {
            holder.mEtTime.setText(item.getUpdate_time());
        }

    }

    class Live0ImgViewHolder extends RecyclerView.ViewHolder {
        private GraphicInfo mItem;
        private TextView mTvContent;
        private TextView mTvTitle;
        private TextView mTvPerson;
        private TextView mTvTimePush;
        private TextView mEtTime;
        private TextView mTvDelet;

        public Live0ImgViewHolder(View itemView) {
            super(itemView);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvPerson = itemView.findViewById(R.id.tv_person);
            mTvTimePush = itemView.findViewById(R.id.tv_time_push);
            mEtTime = itemView.findViewById(R.id.et_time);
            mTvDelet = itemView.findViewById(R.id.tv_delet);
            // Kept local because only its listener is needed after construction.
            TextView mTvEdit = itemView.findViewById(R.id.tv_edit_btn);

            // Both taps pass the post last bound to this holder, and they do nothing when no
            // callback was given.
            mTvEdit.setOnClickListener(v -> {
                if (graphicCallBack != null) {
                    graphicCallBack.onChildListener(mItem);
                }
            });
            mTvDelet.setOnClickListener(v -> {
                if (graphicCallBack != null) {
                    graphicCallBack.onChildDeleteListener(mItem);
                }
            });
        }
    }
}

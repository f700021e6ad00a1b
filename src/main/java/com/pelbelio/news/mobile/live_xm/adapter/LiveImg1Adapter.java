/*
 * Binds one GraphicInfo live entry to a text-and-image card in a MultiType list. onBindViewHolder
 * walks the entry's content beans in order. It joins every string of type-1 beans into the body
 * text and loads the first non-empty image URL from type-2 beans into a rounded cover. The title
 * given at construction is shown on every card. The holder keeps the bound entry in mItem, so its
 * edit and delete listeners, set once when the holder is created, report whichever entry was bound
 * last to the GraphicCallBack.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.live_xm.GraphicCallBack;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.pojo.GraphicInfo;
import com.pelbelio.news.mobile.live_xm.util.RoundedCornersTransform2;

import me.drakeet.multitype.ItemViewBinder;

public class LiveImg1Adapter extends ItemViewBinder<GraphicInfo, LiveImg1Adapter.ImgTxtViewHolder> {

    public static final String TAG = LiveImg1Adapter.class.getName();

    /**
     * May be null; the edit and delete clicks then do nothing.
     */
    private GraphicCallBack graphicCallBack;
    /**
     * The same title is shown on every card this binder binds.
     */
    private String title;

    public LiveImg1Adapter(GraphicCallBack graphicCallBack, String title) {
        this.graphicCallBack = graphicCallBack;
        this.title = title;
    }

    @NonNull
    @Override
    protected ImgTxtViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ImgTxtViewHolder(inflater.inflate(R.layout.item_live_xm_img_txt, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ImgTxtViewHolder holder, @NonNull GraphicInfo item) {
        // Strings are joined with no separator; for example, type-1 beans ["a","b"] and ["c"] give
        // "abc".
        StringBuilder content = new StringBuilder();
        // Stored first so the click listeners set in the holder constructor act on this entry
        // after the holder is recycled.
        holder.mItem = item;
        // Holds the first image URL found; once it is non-empty, later type-2 beans cannot replace
        // it.
        String mLastImgUrl = null;
        for (GraphicInfo.ContentBean contentBean : item.getContent()) {
            // Beans with a null or empty list are skipped, so they neither add text nor change the
            // cover's visibility.
            if (contentBean.getContent() != null && !contentBean.getContent().isEmpty()) {
                if (contentBean.getType() == 1) {
                    for (String c : contentBean.getContent()) {
                        content.append(c);
                    }
                } else if (contentBean.getType() == 2) {
                    // 图片
                    if (contentBean.getContent() != null && !contentBean.getContent().isEmpty() && TextUtils.isEmpty(mLastImgUrl)) {
                        // Taken only while no URL is set yet; with two image beans, the cover
                        // shows the first bean's first string.
                        mLastImgUrl = contentBean.getContent().get(0);
                    }
                    // An empty first string hides the cover, but a later image bean can still set
                    // a URL and show it. Without any type-2 bean that has content, the visibility
                    // is left as it was.
                    if (TextUtils.isEmpty(mLastImgUrl)) {
                        holder.mImageCover.setVisibility(View.GONE);
                    } else {
                        Glide.with(holder.itemView)
                                .load(mLastImgUrl)
                                .apply(holder.optionsRounded)
                                .into(holder.mImageCover);
                        holder.mImageCover.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        holder.mTvContent.setText(content);
        holder.mTvTitle.setText(title);
        // The resource string is a format pattern that gets one name argument.
        String personStr = holder.itemView.getContext().getResources().getString(R.string.higgess_news_live_img_txt_person);
        // username is preferred; user_name is used only when username is empty.
        if (TextUtils.isEmpty(item.getUsername())) {
            holder.mTvPerson.setText(String.format(personStr, item.getUser_name()));
        } else {
            holder.mTvPerson.setText(String.format(personStr, item.getUsername()));
        }
        // The push time is add_time, or create_time when add_time is empty.
        if (!TextUtils.isEmpty(item.getAdd_time())) {
            holder.mTvTimePush.setText(item.getAdd_time());
        } else {
            holder.mTvTimePush.setText(item.getCreate_time());
        }
        // An all-zero update_time is treated as no update, so add_time is shown as the edit time
        // instead.
        if ("0000-00-00 00:00:00".equals(item.getUpdate_time())) {
            holder.mEtTime.setText(item.getAdd_time());
        } else {
            holder.mEtTime.setText(item.getUpdate_time());
        }

    }

    /**
     * Inner, non-static class so its listeners can reach the adapter's graphicCallBack.
     */
    class ImgTxtViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvContent;
        private TextView mTvPerson;
        private TextView mTvTitle, mTvTimePush, mEtTime;
        private ImageView mImageCover;

        private GraphicInfo mItem;
        private RequestOptions optionsRounded;

        public ImgTxtViewHolder(View itemView) {
            super(itemView);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvPerson = itemView.findViewById(R.id.tv_person);
            mTvTimePush = itemView.findViewById(R.id.tv_time_push);
            mEtTime = itemView.findViewById(R.id.et_time);
            TextView textView = itemView.findViewById(R.id.tv_delet);
            TextView mTvEditBtn = itemView.findViewById(R.id.tv_edit_btn);
            mImageCover = itemView.findViewById(R.id.image_cover);
            // Built once per holder with radius 18 on all four corners and reused for every bind.
            RoundedCornersTransform2 roundedCornersTransform = new RoundedCornersTransform2(itemView.getContext(), 18, RoundedCornersTransform2.CornerType.ALL);
            optionsRounded = new RequestOptions().transform(roundedCornersTransform);
            // The listener reads mItem at click time, not at creation time.
            mTvEditBtn.setOnClickListener(v -> {
                if (graphicCallBack != null) {
                    graphicCallBack.onChildListener(mItem);
                }
            });
            textView.setOnClickListener(v -> {
                if (graphicCallBack != null) {
                    graphicCallBack.onChildDeleteListener(mItem);
                }
            });
        }
    }
}

/*
 * Looks up every view of the row once, when the holder is made, and keeps them in public fields
 * for the binding adapter to fill.
 */
package com.pelbelio.news.mobile.live_xm.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelio.news.mobile.live_xm.R;

/** A row of the older live list (live_list_item_layout). */
public class LiveListHolder extends RecyclerView.ViewHolder {
    public ImageView coverImg;
    public TextView titleTv;
    public ImageView sourceCoverImg;
    public TextView sourceTitleTv;
    public TextView likeCountTv;
    public TextView commentAbleCountTv;
    public TextView countNumTv;
    public ImageView shareIV;
    public TextView text;
    public ImageView image_vr360;

    public LiveListHolder(View itemView) {
        super(itemView);
        // findViewById gives null for an id absent from the inflated layout, and that null is
        // stored as is.
        coverImg = itemView.findViewById(R.id.cover_img);
        titleTv = itemView.findViewById(R.id.title_tv);
        sourceCoverImg = itemView.findViewById(R.id.source_cover_img);
        sourceTitleTv = itemView.findViewById(R.id.source_title_tv);
        likeCountTv = itemView.findViewById(R.id.like_count_tv);
        // Bound to comment_count_tv, whatever the field name suggests.
        commentAbleCountTv = itemView.findViewById(R.id.comment_count_tv);
        countNumTv = itemView.findViewById(R.id.count_num_tv);
        shareIV = itemView.findViewById(R.id.share_iv);
        // text is the view text_state.
        text = itemView.findViewById(R.id.text_state);
        image_vr360 = itemView.findViewById(R.id.image_vr360);
    }
}

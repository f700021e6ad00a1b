/*
 * Lists past graphic lives as cards with a cover, a title and a time range, and opens other
 * screens from each card. The list is the caller's own and is kept by reference. Binding stores
 * the entry in its holder, and the holder's click listeners read that stored entry. A card tap
 * plays the live either in a native player or in a web page, while the add and edit labels open
 * the creation and edit screens for the same live id.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.live_xm.CreateGraphicLiveActivity;
import com.pelbelio.news.mobile.live_xm.LiveH5Activity;
import com.pelbelio.news.mobile.live_xm.LiveImgEditActivity;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.VideoNewPlayActivity;
import com.pelbelio.news.mobile.live_xm.pojo.LiveDetailsRes;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class GraphicListAdapter extends RecyclerView.Adapter<GraphicListAdapter.GraphicListViewHolder> {

    /**
     * Input pattern for startTime and endTime, while toDateFormat is the shorter display pattern.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private SimpleDateFormat toDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());

    private List<LiveDetailsRes> mList;

    /**
     * Changes the caller makes to this list appear only after a notify call on this adapter.
     */
    public GraphicListAdapter(List<LiveDetailsRes> list) {
        this.mList = list;
    }

    @NonNull
    @Override
    public GraphicListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.videoa01_pic_history_item_layout, viewGroup, false);
        return new GraphicListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GraphicListViewHolder graphicListViewHolder, int i) {
        LiveDetailsRes liveDetails = mList.get(i);
        // The click listeners set up in the holder read this field, so it has to be set before any
        // tap on the row.
        graphicListViewHolder.mItem = liveDetails;
        String time = null;
        try {
            // The end part keeps only characters 11 to 16 of the display string, which is its
            // HH:mm. An end at 16:30 therefore appends just " - 16:30" after the full start date
            // and time. If either parse fails, time stays null and the label shows empty.
            time = toDateFormat.format(dateFormat.parse(liveDetails.startTime)) + " - "
                    + toDateFormat.format(dateFormat.parse(liveDetails.endTime)).substring(11, 16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        graphicListViewHolder.timeTv.setText(time);
        graphicListViewHolder.titleTv.setText(liveDetails.getTitle());
        // The first attachment, when present, gives the cover. Entries without
        // attachments have their cover cleared.
        if (liveDetails.getAttchments() == null || liveDetails.getAttchments().isEmpty()) {
            // Clearing matters because holders are reused. Without it, a cover loaded for an
            // earlier entry would stay visible.
            Glide.with(graphicListViewHolder.coverImg).clear(graphicListViewHolder.coverImg);
        } else {
            Glide.with(graphicListViewHolder.coverImg).load(liveDetails.getAttchments().get(0).getUrl()).into(graphicListViewHolder.coverImg);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class GraphicListViewHolder extends RecyclerView.ViewHolder {
        private LiveDetailsRes mItem;

        private ImageView coverImg;
        private TextView titleTv;
        private TextView timeTv;
        private TextView editTv;
        private TextView addTv;


        GraphicListViewHolder(@NonNull View itemView) {
            super(itemView);
            coverImg = itemView.findViewById(R.id.cover_img);
            titleTv = itemView.findViewById(R.id.title_tv);
            timeTv = itemView.findViewById(R.id.time_tv);
            editTv = itemView.findViewById(R.id.tv_edit);
            addTv = itemView.findViewById(R.id.tv_add);

            itemView.setOnClickListener(v -> {
                Context context = v.getContext();

                // TextUtils.isEmpty is true for both null and an empty string, and in either case
                // the native player opens with PARAM_LIVE_ID.
                if (TextUtils.isEmpty(mItem.h5LiveUrl)) {
                    Intent intent = new Intent(context, VideoNewPlayActivity.class);
                    intent.putExtra("PARAM_LIVE_ID", mItem.getId());
                    context.startActivity(intent);
                } else {
                    // The web screen gets the page under h5_url and the live id under live_id.
                    Intent intent = new Intent(context, LiveH5Activity.class);
                    intent.putExtra("h5_url", mItem.h5LiveUrl);
                    intent.putExtra("live_id", mItem.getId());
                    context.startActivity(intent);
                }
            });

            addTv.setOnClickListener(v -> {
                Intent intent = new Intent(itemView.getContext(), CreateGraphicLiveActivity.class);
                intent.putExtra("live_id", mItem.getId());

                itemView.getContext().startActivity(intent);
            });


            // Edit passes the title as well as the id, while add passes only the id.
            editTv.setOnClickListener(v -> {
                Intent intent = new Intent(itemView.getContext(), LiveImgEditActivity.class);
                intent.putExtra("live_id", mItem.getId());
                intent.putExtra("live_title", mItem.getTitle());

                itemView.getContext().startActivity(intent);
            });
        }
    }
}

/*
 * Shows a numbered list of VideoItem entries in a RecyclerView and marks the entry whose isPlaying
 * flag is set. Each thumbnail is loaded through Glide with a rounded transform. The adapter reads
 * the list object handed to its constructor, so whoever changes that list must call a notify
 * method before new rows appear. Row clicks go to an optional AlbumItemListener as adapter
 * positions. setItemListener can install it at any time, because each click reads the field when
 * it happens.
 */
package com.pelbelio.news.mobile.live_xm.audio.viewbinder;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumViewHolder> {

    /**
     * The constructor replaces this empty ArrayList with its argument, so rows come from the
     * caller's own list object.
     */
    private List<VideoItem> videoItemList = new ArrayList<>();
    private Context mContext;
    private RequestOptions options;

    public AlbumListAdapter(Context context, List<VideoItem> itemList) {
        this.mContext = context;
        this.videoItemList = itemList;
        // Built once and shared by every row, so each bind reuses the same rounding transform with
        // argument 10.
        options = new RequestOptions().transform(new GlideRoundTransform(context, 10));
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.biz_live_xm_album_llist_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        VideoItem item = videoItemList.get(position);
        // Both branches set icon visibility, title colour and index visibility, so a recycled row
        // that was playing is fully reset when it is bound to one that is not. INVISIBLE keeps the
        // index's space in the layout, while GONE removes the play icon from it.
        if (item.isPlaying()) {
            holder.imagePlayType.setVisibility(View.VISIBLE);
            holder.albumTitle.setTextColor(Color.parseColor("#D93131"));
            holder.tvAlbumIndex.setVisibility(View.INVISIBLE);
        } else {
            holder.imagePlayType.setVisibility(View.GONE);
            holder.albumTitle.setTextColor(Color.parseColor("#0F0F0F"));
            holder.tvAlbumIndex.setVisibility(View.VISIBLE);
        }

        Glide.with(mContext).load(item.getThumbnail()).apply(options).into(holder.imageCover);
        // Positions are zero-based, so the first row shows "1" and the tenth shows "10".
        holder.tvAlbumIndex.setText(String.valueOf(position + 1));
        holder.albumTitle.setText(item.getVideo_title());
        holder.createTime.setText(item.getTime());
        holder.mediaLength.setText(item.getVideo_time());
        // The shown count adds both counters, e.g. a default of 100 plus 23 scans displays "123".
        int num = item.getDefault_scan_num() + item.getScan_num();
        holder.playNums.setText(String.valueOf(num));
    }

    @Override
    public int getItemCount() {
        return videoItemList.size();
    }


    class AlbumViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageCover;
        private TextView tvAlbumIndex;
        private ImageView imagePlayType;
        private TextView createTime;
        private TextView albumTitle;
        private TextView playNums;
        private TextView mediaLength;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            imageCover = itemView.findViewById(R.id.image_cover);
            tvAlbumIndex = itemView.findViewById(R.id.tv_album_index);
            imagePlayType = itemView.findViewById(R.id.image_play_type);
            createTime = itemView.findViewById(R.id.create_time);
            albumTitle = itemView.findViewById(R.id.album_title);
            playNums = itemView.findViewById(R.id.play_nums);
            mediaLength = itemView.findViewById(R.id.media_length);
            // The listener field is read at click time, and getAdapterPosition gives the row's
            // position at that moment, so earlier inserts or moves are already counted.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemListener(getAdapterPosition());
                    }
                }
            });
        }
    }

    private AlbumItemListener itemListener;

    public void setItemListener(AlbumItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Callback that receives the adapter position of the clicked row.
     */
    public interface AlbumItemListener {
        void onItemListener(int position);
    }
}

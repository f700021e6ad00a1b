/*
 * Shows VideoItem entries as square, rounded cover cards, each with a title, a time and a caption
 * that depends on the item's type. Callers replace the content through setVideoItemList, which
 * copies the items into the adapter's own list and refreshes every row. Clicks go to an optional
 * onItemClick callback as adapter positions, read at click time. This adapter starts no activity
 * itself, and what happens on click is left to the callback.
 */
package com.pelbelio.news.mobile.live_xm.audio.viewbinder;

import android.content.Context;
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
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.GlideRoundTransform;
import com.pelbelio.news.mobile.live_xm.view.XRatioImageView;

import java.util.ArrayList;
import java.util.List;

public class AudioBannerAdapter extends RecyclerView.Adapter<AudioBannerAdapter.RecycerBannerViewHolder> {

    /**
     * Owned by the adapter, since setVideoItemList copies items into it. Later changes to the
     * caller's list therefore do not appear until the next call.
     */
    private List<VideoItem> videoItemList = new ArrayList<>();
    private Context mContext;
    private RequestOptions options;

    public AudioBannerAdapter(Context context) {
        this.mContext = context;
        // One transform with rounding argument 6, shared by all rows.
        options = new RequestOptions().transform(new GlideRoundTransform(context, 6));
    }

    @NonNull
    @Override
    public RecycerBannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context stored at construction rather than the parent's context.
        return new RecycerBannerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_biz_live_xm_scroll_audio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecycerBannerViewHolder holder, int position) {
        VideoItem item = videoItemList.get(position);
        holder.item = item;
        Glide.with(holder.itemView.getContext()).load(item.getThumbnail()).apply(options).into(holder.imageCover);
        holder.mediaTitle.setText(item.getVideo_title());
        holder.createTime.setText(item.getTime());
        // Types 1 and 2 pass the video time, and type 3 passes the information count as a string.
        // For other types the caption keeps whatever text the recycled view last had.
        if (item.getType() == 1) {
            holder.tvMediaNum.setText(CommonUtils.getMediaType(holder.itemView.getContext(), item.getVideo_time(),
                    item.getType()));
        } else if (item.getType() == 2) {
            holder.tvMediaNum.setText(CommonUtils.getMediaType(holder.itemView.getContext(), item.getVideo_time(),
                    item.getType()));
        } else if (item.getType() == 3) {
            holder.tvMediaNum.setText(CommonUtils.getMediaType(holder.itemView.getContext(),
                    item.getInformationCount() + "", item.getType()));
        }
    }

    @Override
    public int getItemCount() {
        return videoItemList.size();
    }

    class RecycerBannerViewHolder extends RecyclerView.ViewHolder {
        private VideoItem item;
        private XRatioImageView imageCover;
        private ImageView ivMediaType;
        private TextView tvMediaNum;
        private TextView mediaTitle;
        private TextView createTime;

        public RecycerBannerViewHolder(View itemView) {
            super(itemView);
            imageCover = itemView.findViewById(R.id.image_cover);
            ivMediaType = itemView.findViewById(R.id.media_type);
            tvMediaNum = itemView.findViewById(R.id.tv_media_num);
            mediaTitle = itemView.findViewById(R.id.media_title);
            createTime = itemView.findViewById(R.id.create_time);

            ViewGroup.LayoutParams params = imageCover.getLayoutParams();
            int windowWidth = CommonUtils.getWindowWidth(itemView.getContext());
            // Width and height use the same formula, so the cover is square and two fit across the
            // window after subtracting the dip2px result for 30. For example, a width of 1080 and
            // a dip2px result of 90 give (1080 - 90) / 2 = 495 for each side.
            params.width = (windowWidth - CommonUtils.dip2px(itemView.getContext(), 30)) / 2;
            params.height = (windowWidth - CommonUtils.dip2px(itemView.getContext(), 30)) / 2;
            imageCover.setLayoutParams(params);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickCb != null) {
                        // Only the position is reported, so the callback must look the item up
                        // itself.
                        clickCb.clickItem(getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Clears first and then copies, so the list holds exactly the new items with no duplicates
     * from earlier calls. notifyDataSetChanged then rebinds every visible row, because no finer
     * change is reported.
     */
    public void setVideoItemList(List<VideoItem> itemList) {
        videoItemList.clear();
        videoItemList.addAll(itemList);
        this.notifyDataSetChanged();
    }

    private onItemClick clickCb;

    public void setClickCb(onItemClick clickCb) {
        this.clickCb = clickCb;
    }

    /**
     * Package-private callback that receives the clicked row's adapter position.
     */
    interface onItemClick {
        void clickItem(int position);
    }
}

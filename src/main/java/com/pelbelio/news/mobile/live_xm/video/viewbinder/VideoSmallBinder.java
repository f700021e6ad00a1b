/*
 * Binds a VideoItem into a small row with a thumbnail, title and either duration and time (videos)
 * or an optional tag (ads). onBindViewHolder stores the item on the holder and then takes one of
 * three paths: an ad with no ad data, an ad, or a video. Each path sets every view's visibility,
 * so a reused row shows nothing left over from another item. The holder's single click listener
 * reads the stored item and opens an H5 page, video detail or audio detail depending on type and
 * ad flag.
 */
package com.pelbelio.news.mobile.live_xm.video.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioDetailsActivity;
import com.pelbelio.news.mobile.live_xm.pojo.VideoAdResp;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.video.VideoPlayDetailActivity;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelbelio.news.mobile.live_xm.view.ExternalH5Activity;
import com.pelbelio.news.mobile.live_xm.view.XRatioImageView;

import me.drakeet.multitype.ItemViewBinder;

public class VideoSmallBinder extends ItemViewBinder<VideoItem, VideoSmallBinder.SmallViewHolder> {

    @Override
    @NonNull
    protected SmallViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SmallViewHolder(inflater.inflate(R.layout.item_small, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SmallViewHolder holder, @NonNull VideoItem videoItem) {

        // Stored before any early return so the click listener always sees the item bound last.
        holder.videoItem = videoItem;
        if (videoItem.getIs_adv() == 1) {
            // An ad without ad data clears the row and returns early.
            if (videoItem.getAdRespList() == null || videoItem.getAdRespList().isEmpty()) {
                // Clearing cancels any pending load into this reused view and empties it, so no
                // earlier thumbnail stays visible.
                Glide.with(holder.itemView.getContext()).clear(holder.iv_small);
                holder.tv_small.setText("");
                holder.item_type.setVisibility(View.GONE);
                holder.small_long_time.setVisibility(View.GONE);
                holder.text_creat_time.setVisibility(View.GONE);
                return;
            }
            Glide.with(holder.itemView.getContext()).load(videoItem.getAdRespList().get(0).getResource_url()).into(holder.iv_small);
            holder.tv_small.setText(videoItem.getAdRespList().get(0).getName());
            // The tag label appears only when the first ad has a non-empty tag.
            if (!TextUtils.isEmpty(videoItem.getAdRespList().get(0).getTag())) {
                holder.item_type.setVisibility(View.VISIBLE);
                holder.item_type.setText(videoItem.getAdRespList().get(0).getTag());
            } else
                holder.item_type.setVisibility(View.GONE);
            holder.small_long_time.setVisibility(View.GONE);
            // Ad rows hide the duration and time; the video branch shows both again.
            holder.text_creat_time.setVisibility(View.GONE);
            return;
        }
        // Video rows show duration and time and hide the tag view, undoing what an ad bind may
        // have set.
        Glide.with(holder.itemView.getContext()).load(videoItem.getVideo_img()).into(holder.iv_small);
        holder.tv_small.setText(videoItem.getVideo_title());
        holder.small_long_time.setText(videoItem.getVideo_time());
        holder.text_creat_time.setText(videoItem.getTime());
        holder.small_long_time.setVisibility(View.VISIBLE);
        holder.text_creat_time.setVisibility(View.VISIBLE);
        holder.item_type.setVisibility(View.GONE);
        // Only video rows are tracked; neither ad path logs a show event.
        VideoUtils.trackShow(videoItem.getVideo_id(), "视频");

    }

    class SmallViewHolder extends RecyclerView.ViewHolder {
        XRatioImageView iv_small;
        TextView tv_small;
        TextView item_type;
        TextView small_long_time;
        TextView text_creat_time;
        VideoItem videoItem;

        public SmallViewHolder(View itemView) {
            super(itemView);
            iv_small = itemView.findViewById(R.id.iv_small);
            tv_small = itemView.findViewById(R.id.tv_small);
            small_long_time = itemView.findViewById(R.id.small_long_time);
            text_creat_time = itemView.findViewById(R.id.text_creat_time);
            item_type = itemView.findViewById(R.id.item_type);
            // Created once per holder; it reads videoItem when clicked, not when created.
            itemView.setOnClickListener(v -> {
                Context context = v.getContext();

                // Type 1 ads open the first ad's external URL, other type 1 items open video
                // detail, type 2 opens audio detail, and any other type does nothing.
                if (videoItem.getType() == 1) {
                    if (videoItem.getIs_adv() == 1) {
                        // An ad item of type 1 without ad data does nothing when clicked.
                        if (videoItem.getAdRespList() == null || videoItem.getAdRespList().isEmpty())
                            return;
                        VideoAdResp adResp = videoItem.getAdRespList().get(0);
                        Intent intent = new Intent(context,
                                ExternalH5Activity.class);
                        intent.putExtra("h5_url", adResp.getExternal_url());
                        context.startActivity(intent);
                        return;
                    }
                    Intent intent = new Intent(context,
                            VideoPlayDetailActivity.class);
                    intent.putExtra("detail", videoItem);
                    intent.putExtra("video_id", videoItem.getVideo_id());
                    context.startActivity(intent);
                } else if (videoItem.getType() == 2) {

                    Intent intent = new Intent(context,
                            AudioDetailsActivity.class);
                    intent.putExtra("detail", videoItem);
                    intent.putExtra("moduleName", "音频");
                    intent.putExtra("video_id", videoItem.getVideo_id());
                    context.startActivity(intent);
                }

            });
        }
    }
}

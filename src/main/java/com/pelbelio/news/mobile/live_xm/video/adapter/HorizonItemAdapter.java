/*
 * Shows a list of VideoItem as fixed-width horizontal cards and opens the matching screen when a
 * card is tapped. onBindViewHolder fills each card in one of two ways. Ad rows show the first
 * entry of the ad list, and other rows show the video image, title and duration and report a show
 * event. Each holder keeps the item it was last bound to in videoItem, so its single click
 * listener, set once in the constructor, always acts on the current row. addList replaces the
 * contents only when the new list differs by size or holds items the current list lacks.
 */
package com.pelbelio.news.mobile.live_xm.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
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
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.video.VideoPlayDetailActivity;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelbelio.news.mobile.live_xm.view.ExternalH5Activity;
import com.pelbelio.news.mobile.live_xm.view.XRatioImageView;

import java.util.ArrayList;
import java.util.List;

public class HorizonItemAdapter extends RecyclerView.Adapter<HorizonItemAdapter.HorItemViewHolder> {

    /**
     * Owned by the adapter and filled only through addList, which copies the caller's elements in,
     * so later changes to the caller's list are not seen.
     */
    private List<VideoItem> videoItems = new ArrayList<>();

    @Override
    public HorItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child_horzon, parent, false);
        return new HorItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HorItemViewHolder holder, int position) {
        VideoItem item = videoItems.get(position);
        // The click listener reads this field, so it must be set before any early return below.
        holder.videoItem = item;
        if (item.getIs_adv() == 1) {
            // An ad row with no ad entries clears the row and returns.
            if (item.getAdRespList() == null || item.getAdRespList().isEmpty()) {
                Glide.with(holder.itemView.getContext()).clear(holder.imageView);
                holder.text_child_title.setText("");
                holder.item_type.setVisibility(View.GONE);
                holder.tv_video_time.setVisibility(View.GONE);
                return;
            }
            // Only the first ad entry is shown, and any further entries are ignored here and in
            // the click handler.
            Glide.with(holder.itemView.getContext()).load(item.getAdRespList().get(0).getResource_url()).into(holder.imageView);
            holder.text_child_title.setText(item.getAdRespList().get(0).getName());
            if (!TextUtils.isEmpty(item.getAdRespList().get(0).getTag())) {
                holder.item_type.setVisibility(View.VISIBLE);
                holder.item_type.setText(item.getAdRespList().get(0).getTag());
            } else {
                holder.item_type.setVisibility(View.GONE);
            }
        } else {
            Glide.with(holder.itemView.getContext()).load(item.getVideo_img()).into(holder.imageView);
            holder.text_child_title.setText(item.getVideo_title());
            holder.item_type.setVisibility(View.GONE);
            // Runs on every bind of a non-ad row, including rebinds after scrolling back or after
            // notifyDataSetChanged, so one item can be reported more than once.
            VideoUtils.trackShow(item.getVideo_id(), "视频");

            if (!TextUtils.isEmpty(item.getVideo_time())) {
                holder.tv_video_time.setText(item.getVideo_time());
                holder.tv_video_time.setVisibility(View.VISIBLE);
            } else {
                holder.tv_video_time.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return videoItems.size();
    }

    public void addList(List<VideoItem> results){
        // A different size always replaces the list. With equal sizes, containsAll uses VideoItem
        // equality, so reordering alone is not picked up. For example, current [A,B] and new [B,A]
        // leave the list unchanged.
        if (videoItems.size() != results.size()) {
            videoItems.clear();
            videoItems.addAll(results);
            notifyDataSetChanged();
        } else {
            // 数据有变化
            if (!results.containsAll(videoItems)) {
                videoItems.clear();
                videoItems.addAll(results);
                notifyDataSetChanged();
            }
        }
    }

    static class HorItemViewHolder extends RecyclerView.ViewHolder {
        private XRatioImageView imageView;
        private TextView text_child_title;
        private TextView item_type;
        private ConstraintLayout linear_hor_item;
        private TextView tv_video_time;

        private VideoItem videoItem;

        HorItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.child_image);
            text_child_title = itemView.findViewById(R.id.text_child_title);
            linear_hor_item = itemView.findViewById(R.id.linear_hor_item);
            item_type = itemView.findViewById(R.id.item_type);
            tv_video_time = itemView.findViewById(R.id.tv_video_time);
            // The card is a little under half of the usable width: the window width minus 25 dp,
            // divided by 1.98. For example, a 1080 px window where 25 dp is 75 px gives (int)(1005
            // / 1.98) = 507 px.
            int itemWidth = CommonUtils.getWindowWidth(itemView.getContext()) - CommonUtils.dip2px(itemView.getContext(), 25);
            // This is the params object of the inflated item view. Its width is changed and the
            // same object is then set on linear_hor_item.
            ViewGroup.LayoutParams layoutParams =  itemView.getLayoutParams();
            layoutParams.width = (int)(itemWidth / 1.98);

            linear_hor_item.setLayoutParams(layoutParams);


            itemView.setOnClickListener(v -> {
                Context context = v.getContext();
                // Type 1 opens the ad page or the video detail screen, type 2 opens audio details,
                // and any other type does nothing on tap.
                if (videoItem.getType() == 1) {
                    if (videoItem.getIs_adv() == 1) {
                        // An ad row with no ad entries ignores the click, as onBindViewHolder
                        // skips such rows too.
                        if (videoItem.getAdRespList() == null || videoItem.getAdRespList().isEmpty()) {
                            return;
                        }
                        VideoAdResp resp = videoItem.getAdRespList().get(0);
                        Intent intent = new Intent(context, ExternalH5Activity.class);
                        // The ad's external URL is passed under "h5_url" to the in-app web page
                        // screen.
                        intent.putExtra("h5_url", resp.getExternal_url());
                        context.startActivity(intent);
                        return;
                    }
                    Intent intent = new Intent(context, VideoPlayDetailActivity.class);
                    // The item goes as "detail" along with its id as "video_id". The audio branch
                    // also passes a fixed module name.
                    intent.putExtra("detail", videoItem);
                    intent.putExtra("video_id", videoItem.getVideo_id());
                    context.startActivity(intent);
                } else if (videoItem.getType() == 2) {
                    Intent intent = new Intent(context, AudioDetailsActivity.class);
                    intent.putExtra("detail", videoItem);
                    intent.putExtra("moduleName", "音频");
                    intent.putExtra("video_id", videoItem.getVideo_id());
                    context.startActivity(intent);
                }
            });
        }
    }
}

/*
 * Shows an image-only staggered grid: each cell holds just a cover, half the screen wide and as
 * tall as the item's aspect ratio requires, with that height cached on the item. addList redraws
 * all rows or announces rows appended after the old ones, and each position gets its own view
 * type. Taps open a video pager, audio details or an audio player depending on the item's type.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioDetailsActivity;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioPlayActivity;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.video.VideoDyItemActivity;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;

import java.util.ArrayList;
import java.util.List;

public class WaterRectangleAdapter extends RecyclerView.Adapter<WaterRectangleAdapter.RectangleViewHolder> {

    private List<VideoItem> videoItemList = new ArrayList<>();
    private int ItemWidth = 0;
    /**
     * Kept from the constructor and used for inflation, so rows inflate with this context rather
     * than the parent's.
     */
    private Context mContext;

    public WaterRectangleAdapter(Context mContext) {
        this.mContext = mContext;
        // Columns split the screen exactly in half with no margin; on a 1080-pixel screen each is
        // 540.
        WindowManager mWindowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // 获取屏幕宽度
        int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
        //单个瀑布item的宽
        ItemWidth = screenWidth / 2;
    }

    @NonNull
    @Override
    public RectangleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_biz_live_xm_water_rectangle, parent, false);
        return new RectangleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RectangleViewHolder holder, int position) {
        VideoItem item = videoItemList.get(position);
        // Set before the null check so a null item makes the click do nothing.
        holder.videoItem = item;
        holder.itemView.setTag(position);
        if (item == null) {
            return;
        }
        VideoUtils.trackShow(item.getVideo_id(),"视频");
        int coverHeight;
        // Ratio is width over height, defaulting to 1.5 when a size is missing, e.g. 540 / 1.5 =
        // 360. A 1920 by 1080 video gives about 1.78, and 540 / 1.78 is about 303. Because the
        // cache lives on the item, an item object that already has a height keeps it here even if
        // it was computed for another width.
        if (item.coverHeight == 0) {
            int height;
            double scal = 1.5;
            if (!TextUtils.isEmpty(item.getVideo_width()) && !TextUtils.isEmpty(item.getVideo_height())) {
                scal = Double.parseDouble(item.getVideo_width()) / Double.parseDouble(item.getVideo_height());
            }
            height = (int) (ItemWidth / scal);
            item.coverHeight = height;
            coverHeight = item.coverHeight;

        } else {
            coverHeight = item.coverHeight;
        }
        ViewGroup.LayoutParams layoutParams = holder.image_cover.getLayoutParams();
        layoutParams.height = coverHeight;
        // Width is set too, so the cover spans exactly one column regardless of the layout file.
        layoutParams.width = ItemWidth;
        holder.image_cover.setLayoutParams(layoutParams);
        Glide.with(holder.itemView.getContext()).load(item.getVideo_img())
                .into(holder.image_cover);
    }

    @Override
    public int getItemCount() {
        return videoItemList.size();
    }

    /**
     * Type 1 does a full redraw. Otherwise the list is replaced with the longer accumulated one
     * and the rows added after the old ones are announced.
     */
    public void addList(List<VideoItem> list, int type) {
        // Old size is read before clearing. The insert case requires the new list to extend the
        // old one, e.g. 12 old and 24 new announces 12 rows from index 12.
        int size = getItemCount();
        videoItemList.clear();
        videoItemList.addAll(list);
        if (type == 1) {
            notifyDataSetChanged();
            return;
        }
        notifyItemRangeInserted(size, list.size() - size);
    }

    /**
     * One view type per position keeps each holder tied to its position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class RectangleViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_cover;
        private VideoItem videoItem;

        public RectangleViewHolder(@NonNull View itemView) {
            super(itemView);
            image_cover = itemView.findViewById(R.id.image_cover);
            // Type 1 opens the video pager with the whole list and the item's ids, type 2 opens
            // audio details with the item, and type 3 opens the audio player by theme id. Any
            // other type is ignored.
            itemView.setOnClickListener((V)->{
                if (videoItem == null) {
                    return;
                }
                Intent intent = new Intent();
                Context context = itemView.getContext();
                if (videoItem.getType() == 1) {
                    intent.setClass(context, VideoDyItemActivity.class);
                    intent.putParcelableArrayListExtra("date", (ArrayList<? extends Parcelable>) videoItemList);
                    intent.putExtra("indexId", videoItem.getVideo_id());
                    intent.putExtra("platId", videoItem.getPlate_id());
                    intent.putExtra("matrix_id", videoItem.getMatrix_id());
                    context.startActivity(intent);
                } else if (videoItem.getType() == 2) {
                    intent.setClass(context, AudioDetailsActivity.class);
                    intent.putExtra("detail", videoItem);
                    intent.putExtra("moduleName", "音频");
                    intent.putExtra("video_id", videoItem.getVideo_id());
                    context.startActivity(intent);
                } else if (videoItem.getType() == 3) {
                    intent.setClass(context, AudioPlayActivity.class);
                    intent.putExtra("theme_id", videoItem.getThemeId());
                    context.startActivity(intent);
                }
            });
        }
    }

}

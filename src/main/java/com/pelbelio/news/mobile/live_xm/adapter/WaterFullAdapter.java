/*
 * Shows video and audio items as cards in a two-column staggered grid, each with a cover sized to
 * the item's aspect ratio, a small round logo, a play count and a title. The cover height is
 * computed once per item and stored on the item, so rebinds reuse it and cards keep their size.
 * addList either redraws all rows or announces rows appended after the old ones. Tapping a card
 * opens a video pager, an audio detail page or an audio player depending on the item's type, and
 * the video pager receives the whole current list.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioDetailsActivity;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioPlayActivity;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.AppInfoUtils;
import com.pelbelio.news.mobile.live_xm.util.RoundedCornersTransform;
import com.pelbelio.news.mobile.live_xm.video.VideoDyItemActivity;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;

import java.util.ArrayList;
import java.util.List;

public class WaterFullAdapter extends RecyclerView.Adapter<WaterFullAdapter.WaterViewHolder> {

    private List<VideoItem> videoItemList = new ArrayList<>();
    private RoundedCornersTransform transform;
    private RequestOptions requestOptions, options;
    private int ItemWidth = 0;

    public WaterFullAdapter(Context context) {
        // Covers get 18-unit rounded corners on the top edge only; the small logo uses a circle
        // crop.
        transform = new RoundedCornersTransform(context, 18,
                RoundedCornersTransform.CornerType.TOP);
        requestOptions = new RequestOptions().transform(transform);
        options = new RequestOptions().circleCrop();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Column width is the screen width less 90 pixels, halved; on a 1080-pixel screen that is
        // (1080 - 90) / 2 = 495.
        int screenWidth = manager.getDefaultDisplay().getWidth();
        //单个瀑布item的宽
        ItemWidth = ((screenWidth - 90) / 2);
    }

    @NonNull
    @Override
    public WaterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_staggered_video, parent, false);
        return new WaterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WaterViewHolder holder, int position) {
        VideoItem item = videoItemList.get(position);
        // The holder's item is set before the null check, so a null entry leaves it null and the
        // click handler then does nothing.
        holder.videoItem = item;
        holder.itemView.setTag(position);
        if (item == null) {
            return;
        }
        // Records a show each time the row binds, including rebinds while scrolling.
        VideoUtils.trackShow(item.getVideo_id(),"视频");
        int coverHeight;
        // Zero means not yet computed. The ratio is width over height, or 1.5 when either is
        // empty. For example, 720 by 1280 gives 0.5625 and 495 / 0.5625 = 880, while the default
        // gives 495 / 1.5 = 330. A non-numeric size throws NumberFormatException.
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
        // Height is fixed before loading so the card takes its final size before the image
        // arrives.
        ViewGroup.LayoutParams layoutParams = holder.image_cover.getLayoutParams();
        layoutParams.height = coverHeight;
        holder.image_cover.setLayoutParams(layoutParams);
        Glide.with(holder.itemView.getContext()).load(item.getVideo_img())
                .apply(requestOptions)
                .into(holder.image_cover);
        // Without a logo URL, the app bitmap from AppInfoUtils is shown instead.
        if (!TextUtils.isEmpty(item.getMatrix_logo())) {
            Glide.with(holder.itemView.getContext())
                    .load(item.getMatrix_logo())
                    .apply(options)
                    .into(holder.image_small);
        } else {
            Glide.with(holder.itemView.getContext())
                    .load(AppInfoUtils.getBitmap(holder.itemView.getContext()))
                    .apply(options)
                    .into(holder.image_small);
        }
        holder.text_see_num.setText(item.getScan_num() + "次播放");
        holder.text_title.setText(item.getVideo_title());
    }

    @Override
    public int getItemCount() {
        return videoItemList.size();
    }

    /**
     * Type 1 redraws everything. Any other type replaces the list with the longer accumulated one
     * and signals the rows added after the old ones.
     */
    public void addList(List<VideoItem> list, int type) {
        // Size is taken before clearing. For the insert case the new list must begin with the old
        // rows; e.g. 20 old and 30 new announces 10 rows from index 20.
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
     * Each position is its own view type, so a holder is only reused for the position it was
     * created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Inner rather than static, so the click handler can pass the adapter's current list.
     */
    class WaterViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_cover, image_small, image_play;
        private TextView text_see_num, text_title;
        private VideoItem videoItem;
        private AppConfig.Config config;

        public WaterViewHolder(View itemView) {
            super(itemView);
            image_cover = itemView.findViewById(R.id.image_cover);
            image_play = itemView.findViewById(R.id.image_play);
            image_small = itemView.findViewById(R.id.image_small);
            text_see_num = itemView.findViewById(R.id.text_see_num);
            text_title = itemView.findViewById(R.id.stagger_text_title);
            // Play count visibility is fixed from the config when the holder is created; with no
            // config it is hidden.
            config = AppConfiger.getInstance().getConfig(itemView.getContext());
            if (config != null && config.isEnableScanNum) {
                text_see_num.setVisibility(View.VISIBLE);
            } else {
                text_see_num.setVisibility(View.GONE);
            }
            // Type 1 opens the video pager with the full list, the tapped video id, plate id and
            // matrix id. Type 2 opens audio details with the item itself, and type 3 opens the
            // audio player by theme id. Other types do nothing.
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

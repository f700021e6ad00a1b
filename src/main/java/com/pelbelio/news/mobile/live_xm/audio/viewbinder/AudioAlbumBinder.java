/*
 * Binds VideoItem entries for a MultiType list as cards with a rounded cover, a title, a time and
 * a caption that depends on the item's type, and opens a screen on click. onBindViewHolder stores
 * the item on the holder. The click listener, set once in the holder's constructor, reads that
 * stored item, so a click acts on the item last bound to that row. The type value picks both the
 * caption source and the target activity: 1 opens the video detail screen, 2 the audio detail
 * screen, and 3 the audio play screen with only a theme id.
 */
package com.pelbelio.news.mobile.live_xm.audio.viewbinder;

import android.content.Context;
import android.content.Intent;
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
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioDetailsActivity;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioPlayActivity;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.GlideRoundTransform;
import com.pelbelio.news.mobile.live_xm.video.VideoPlayDetailActivity;
import com.pelbelio.news.mobile.live_xm.view.XRatioImageView;

import me.drakeet.multitype.ItemViewBinder;

public class AudioAlbumBinder extends ItemViewBinder<VideoItem, AudioAlbumBinder.AlbumViewHolder> {

    @NonNull
    @Override
    protected AlbumViewHolder onCreateViewHolder(@NonNull LayoutInflater
                                                         inflater, @NonNull ViewGroup parent) {
        return new AlbumViewHolder(inflater.inflate(R.layout.item_live_xm_audio_album, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull AlbumViewHolder holder, @NonNull VideoItem item) {
        // Assigned on every bind because the click listener dereferences this field to read its
        // type and ids.
        holder.item = item;
        Glide.with(holder.itemView.getContext()).load(item.getThumbnail()).apply(holder.options).into(holder.imageCover);
        holder.mediaTitle.setText(item.getVideo_title());
        holder.createTime.setText(item.getTime());

        // Types 1 and 2 pass the video time string, and type 3 passes the information count turned
        // into a string. Any other type leaves tvMediaNum untouched.
        if (item.getType() == 1) {
            holder.tvMediaNum.setText(CommonUtils.getMediaType(holder.itemView.getContext(),item.getVideo_time(),item.getType()));
        } else if (item.getType() == 2) {
            holder.tvMediaNum.setText(CommonUtils.getMediaType(holder.itemView.getContext(),item.getVideo_time(),item.getType()));
        } else if (item.getType() == 3) {
            holder.tvMediaNum.setText(CommonUtils.getMediaType(holder.itemView.getContext(),item.getInformationCount()+"",item.getType()));
        }
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        private VideoItem item;
        private XRatioImageView imageCover;
        private ImageView ivMediaType;
        private TextView tvMediaNum;
        private TextView mediaTitle;
        private TextView createTime;
        /**
         * Created per holder rather than per binder, with rounding argument 10, and applied in
         * onBindViewHolder.
         */
        private RequestOptions options;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            imageCover = itemView.findViewById(R.id.image_cover);
            ivMediaType = itemView.findViewById(R.id.media_type);
            tvMediaNum = itemView.findViewById(R.id.tv_media_num);
            mediaTitle = itemView.findViewById(R.id.media_title);
            createTime = itemView.findViewById(R.id.create_time);
            options = new RequestOptions().transform(new GlideRoundTransform(itemView.getContext(), 10));

            // Sizes the cover so that three fit across the window after subtracting the dip2px
            // result for 60. For example, a width of 1080 and a dip2px result of 180 give (1080 -
            // 180) / 3 = 300. Only the width is set here, so the height comes from the layout or
            // from the view itself.
            ViewGroup.LayoutParams params = imageCover.getLayoutParams();
            int windowWidth = CommonUtils.getWindowWidth(itemView.getContext());
            params.width = (windowWidth - CommonUtils.dip2px(itemView.getContext(), 60)) / 3;
            imageCover.setLayoutParams(params);

            // An activity starts only for types 1 to 3, and a click on any other type does
            // nothing.
            itemView.setOnClickListener(view -> {
                Intent intent = new Intent();
                Context context = itemView.getContext();
                if (item.getType() == 1) {
                    intent.setClass(context, VideoPlayDetailActivity.class);
                    // Types 1 and 2 send the same three extras: the whole item under "detail", a
                    // module name, and the video id. Passing the item this way needs VideoItem to
                    // be Serializable or Parcelable.
                    intent.putExtra("detail", item);
                    intent.putExtra("moduleName", "视频");
                    intent.putExtra("video_id", item.getVideo_id());
                    context.startActivity(intent);
                } else if (item.getType() == 2) {
                    intent.setClass(context, AudioDetailsActivity.class);
                    intent.putExtra("detail", item);
                    intent.putExtra("moduleName", "音频");
                    intent.putExtra("video_id", item.getVideo_id());
                    context.startActivity(intent);
                } else if (item.getType() == 3) {
                    intent.setClass(context, AudioPlayActivity.class);
                    intent.putExtra("theme_id", item.getThemeId());
                    context.startActivity(intent);
                }
            });
        }
    }
}

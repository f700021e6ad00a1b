/*
 * Binds VideoItem entries for a MultiType list as rows with a rounded thumbnail, a title, a time,
 * a synopsis and a styled count line, and opens a screen on click. onBindViewHolder stores the
 * item on the holder and fills its views. The click listener, created once per holder, reads that
 * stored item, so it acts on whatever was last bound. The type value picks both the source of the
 * count text and the destination. Types 1 and 2 open the video or audio detail screen with the
 * full item and its video id, and type 3 opens the audio play screen with a theme id only.
 */
package com.pelbelio.news.mobile.live_xm.audio.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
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

import me.drakeet.multitype.ItemViewBinder;

public class AudioListBinder extends ItemViewBinder<VideoItem, AudioListBinder.AudioListViewHolder> {


    @NonNull
    @Override
    protected AudioListViewHolder onCreateViewHolder(@NonNull LayoutInflater
                                                             inflater, @NonNull ViewGroup parent) {
        return new AudioListViewHolder(inflater.inflate(R.layout.item_live_xm_audio_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull AudioListViewHolder holder, @NonNull VideoItem item) {
        // Assigned on every bind because the click listener dereferences it.
        holder.item = item;
        // The options are built in the holder's constructor, so each recycled holder reuses its
        // own rounding transform.
        Glide.with(holder.itemView.getContext()).load(item.getThumbnail()).apply(holder.options).into(holder.imageCover);
        holder.tvTitle.setText(item.getVideo_title());
        holder.tvCreate.setText(item.getTime());
        // TextUtils.isEmpty treats null and "" alike, so a missing or blank intro falls back to
        // the title.
        holder.tvSynopsis.setText(!TextUtils.isEmpty(item.getVideo_intro()) ? item.getVideo_intro() : item.getVideo_title());

        // Each branch shows tvNums only when the returned span has text. Otherwise it hides tvNums
        // with GONE, so the row collapses that line. Types 1 and 2 pass the video time, and type 3
        // passes the information count as a string.
        if (item.getType() == 1) {
            SpannableString spannableString = CommonUtils.getMediaListType(holder.itemView.getContext(),
                    item.getVideo_time(), item.getType());
            if (!TextUtils.isEmpty(spannableString)) {
                holder.tvNums.setText(spannableString);
                holder.tvNums.setVisibility(View.VISIBLE);
            } else {
                holder.tvNums.setVisibility(View.GONE);

            }
        } else if (item.getType() == 2) {

            SpannableString spannableString = CommonUtils.getMediaListType(holder.itemView.getContext(),
                    item.getVideo_time(), item.getType());
            if (!TextUtils.isEmpty(spannableString)) {
                holder.tvNums.setText(spannableString);
                holder.tvNums.setVisibility(View.VISIBLE);
            } else {
                holder.tvNums.setVisibility(View.GONE);

            }
        } else if (item.getType() == 3) {
            // The count is turned into text by concatenation, so a count of 5 is passed as "5".
            SpannableString spannableString = CommonUtils.getMediaListType(holder.itemView.getContext(),
                    item.getInformationCount() + "", item.getType());
            if (!TextUtils.isEmpty(spannableString)) {
                holder.tvNums.setText(spannableString);
                holder.tvNums.setVisibility(View.VISIBLE);
            } else {
                holder.tvNums.setVisibility(View.GONE);

            }
        }
    }


    class AudioListViewHolder extends RecyclerView.ViewHolder {
        private VideoItem item;
        private ImageView imageCover;
        private TextView tvTitle;
        private TextView tvSynopsis;
        private TextView tvNums;
        private TextView tvCreate;
        private ImageView ivMediaType;
        private RequestOptions options;

        public AudioListViewHolder(View itemView) {
            super(itemView);
            imageCover = itemView.findViewById(R.id.image_cover);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSynopsis = itemView.findViewById(R.id.tv_synopsis);
            tvNums = itemView.findViewById(R.id.tv_nums);
            tvCreate = itemView.findViewById(R.id.tv_create);
            ivMediaType = itemView.findViewById(R.id.media_type);
            // Rounding argument 6 matches the banner cards, while the album binder uses 10.
            options = new RequestOptions().transform(new GlideRoundTransform(itemView.getContext(), 6));

            // The item is read when the click happens, and types outside 1 to 3 start nothing. For
            // types 1 and 2 the item goes under "detail", a module name under "moduleName" and the
            // id under "video_id". Type 3 carries only "theme_id". Passing the item as an extra
            // needs VideoItem to be Serializable or Parcelable.
            itemView.setOnClickListener(view -> {
                Intent intent = new Intent();
                Context context = itemView.getContext();
                if (item.getType() == 1) {
                    intent.setClass(context, VideoPlayDetailActivity.class);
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

/*
 * Binds a VideoItem to the audio card layout: title, app name and logo, time, praise and comment
 * counts, and an AudioView with the item's thumbnail and counts. Every bind records an exposure
 * through VideoUtils.trackShow, using the same module name as the detail screens, share and
 * praise. Click handlers are set once per holder and read the holder's current item when they
 * fire, so they act on whichever item was bound last. Play events from the AudioView go to the
 * AudioCardListener passed to the constructor.
 */
package com.pelbelio.news.mobile.live_xm.video.viewbinder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.audio.player.XAudioPlayer;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioDetailsActivity;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.AppInfoUtils;
import com.pelbelio.news.mobile.live_xm.util.CropCircleTransformation;
import com.pelbelio.news.mobile.live_xm.video.VideoPlayRequest;
import com.pelbelio.news.mobile.live_xm.video.VideoPlayDetailActivity;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelbelio.news.mobile.live_xm.view.AudioView;

import me.drakeet.multitype.ItemViewBinder;

public class AudioCardViewBinder extends ItemViewBinder<VideoItem, AudioCardViewBinder.ViewHolder> {
    /**
     * A single circle-crop option set, shared by every holder of this binder, used for the source
     * logo.
     */
    private RequestOptions mOptions = new RequestOptions().transform(new CropCircleTransformation());
    /**
     * May be null; the AudioView callback checks it before calling.
     */
    private AudioCardListener audioCardListener;

    public AudioCardViewBinder(AudioCardViewBinder.AudioCardListener listener) {
        this.audioCardListener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.audio_list_item_style_card_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VideoItem item) {
        holder.bind(item);
        // Runs on every bind, so an item that scrolls back into view is tracked again.
        VideoUtils.trackShow(item.getVideo_id(),"音频");

    }

    /**
     * Lets callers find the AudioView inside a card's root view by id.
     */
    @IdRes
    public static int getAudioViewId() {
        return R.id.audioview;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvVideoTitle;
        private ImageView imvSource;
        private TextView tvSourceName;
        private TextView tvSourceDate;
        private TextView tvCommentCount;
        private TextView tvPraiseCount;
        private CheckBox cbPraise;

        /**
         * Item from the latest bind; the click handlers set up in the constructor read it.
         */
        private VideoItem mItem;
        private AudioView audioView;

        ViewHolder(View itemView) {
            super(itemView);
            tvVideoTitle = itemView.findViewById(R.id.tv_video_title);
            imvSource = itemView.findViewById(R.id.imv_source);
            audioView = itemView.findViewById(R.id.audioview);
            tvSourceName = itemView.findViewById(R.id.tv_source_name);
            tvSourceDate = itemView.findViewById(R.id.tv_source_date);
            tvCommentCount = itemView.findViewById(R.id.tv_comment_count);
            tvPraiseCount = itemView.findViewById(R.id.tv_praise_count);
            cbPraise = itemView.findViewById(R.id.cb_praise);
            ImageView imvShare = itemView.findViewById(R.id.imv_share);
            itemView.setOnClickListener(view -> {
                Context context = view.getContext();
                // Type 1 releases all audio players and then opens the video detail screen; type 2
                // opens the audio detail screen; any other type does nothing on click.
                if (mItem.getType() == 1) {
                    XAudioPlayer.releaseAllAudios();
                    Intent toPlayVideo = new Intent(context, VideoPlayDetailActivity.class);
                    toPlayVideo.putExtra("detail", mItem);
                    toPlayVideo.putExtra("moduleName", "音频");
                    toPlayVideo.putExtra("video_id", mItem.getVideo_id());
                    context.startActivity(toPlayVideo);
                } else if (mItem.getType() == 2) {
                    Intent toPlayAudio = new Intent(context, AudioDetailsActivity.class);
                    toPlayAudio.putExtra("detail", mItem);
                    toPlayAudio.putExtra("moduleName", "音频");
                    toPlayAudio.putExtra("video_id", mItem.getVideo_id());
                    // Only the audio path adds come_type.
                    toPlayAudio.putExtra("come_type","audio");
                    context.startActivity(toPlayAudio);
                }
            });

            imvShare.setOnClickListener(v -> {
                VideoUtils.hookShare(v.getContext(), mItem,"音频");
            });
            cbPraise.setOnClickListener(v -> {
                Context context = v.getContext();
                // The checkbox is disabled before the request so more taps don't fire while it
                // runs; the request gets the new checked state, the checkbox and the count view.
                cbPraise.setEnabled(false);
                new VideoPlayRequest(context, mItem).videoPraiseRequest(cbPraise.isChecked(),cbPraise,tvPraiseCount,"音频");
            });
            // Forwards the AudioView's play event together with this card's AudioView to the
            // listener.
            audioView.setAudioPlayListener(videoItem -> {
                if (audioCardListener != null) {
                    audioCardListener.OnAudioListener(videoItem, audioView);
                }
            });
        }

        @SuppressLint("SetTextI18n")
        private void bind(VideoItem item) {
            mItem = item;
            Context context = imvSource.getContext();
            tvVideoTitle.setText(item.getVideo_title());
            tvSourceName.setText(AppInfoUtils.getAppName(context));
            tvSourceDate.setText(item.getTime());
            int defaultPraiseCount = item.getDefault_thumbs_up_num();
            int praiseCount = item.getThumbs_up_num();
            // The shown count is the default count plus the real count: 10 default and 3 real show
            // 13.
            tvPraiseCount.setText(String.valueOf((defaultPraiseCount + praiseCount)));
            // Any non-zero like_id means the user has already praised the item.
            boolean isPraised = item.getLike_id() != 0;
            cbPraise.setChecked(isPraised);

            tvCommentCount.setText(String.valueOf(item.getComment_num()));
            AppConfig.Config config = AppConfiger.getInstance().getConfig(context);
            RequestBuilder builder;
            // Uses the configured site logo URL when present, otherwise the app's own icon bitmap.
            if (config != null && !TextUtils.isEmpty(config.siteLogo)) {
                builder = Glide.with(imvSource).load(config.siteLogo);
            } else {
                builder = Glide.with(imvSource).load(AppInfoUtils.getAppBitmap(context));
            }
            builder.apply(mOptions).into(imvSource);

            // Stores the holder's adapter position in the AudioView before the item is passed to
            // it.
            audioView.positionInList = getAdapterPosition();
            audioView.setParam(item);

            Glide.with(audioView.thumb)
                    .load(item.getVideo_img())
                    .into(audioView.thumb);

            // Scan count plus default scan count, so 120 and 30 give "150", is passed with the
            // duration; updataUI runs after both are set.
            int defaultScanNum = item.getScan_num() + item.getDefault_scan_num();
            audioView.setTimeCount(defaultScanNum + "", item.getVideo_time());//视频总时长
            audioView.updataUI();
        }
    }

    /**
     * Callback for play events coming from a card's AudioView.
     */
    public interface AudioCardListener {
        void OnAudioListener(VideoItem videoItem, AudioView audioView);
    }
}

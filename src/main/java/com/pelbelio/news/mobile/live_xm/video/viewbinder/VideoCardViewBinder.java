/*
 * Binds one VideoItem into a card with a source header, praise and comment counts, and an inline
 * FcPlayer that plays in list mode. The ViewHolder constructor creates the views, sizes the player
 * from the screen width, and wires fullscreen, danmu, click-through, share and praise. Every
 * listener reads mItem, so it always acts on whatever item the last bind() stored. bind() fills
 * the text, chooses a logo, applies visibility from the app config, and runs the shared
 * GSYVideoOptionBuilder against the player with the chosen URL and adapter position. Orientation
 * tracking stays off until the fullscreen button is pressed and is switched off again when
 * fullscreen is left.
 */
package com.pelbelio.news.mobile.live_xm.video.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioDetailsActivity;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioPlayActivity;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.player.FcPlayer;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.AppInfoUtils;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.CropCircleTransformation;
import com.pelbelio.news.mobile.live_xm.video.VideoPlayRequest;
import com.pelbelio.news.mobile.live_xm.video.VideoPlayDetailActivity;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import me.drakeet.multitype.ItemViewBinder;

public class VideoCardViewBinder extends ItemViewBinder<VideoItem, VideoCardViewBinder.ViewHolder> {
    /**
     * Passed as the play tag in bind, so every player built by this binder carries the same tag.
     */
    public static final String TAG = VideoCardViewBinder.class.getName();
    /**
     * One transformation instance is shared by all holders; it is applied to the source logo so
     * the logo shows cropped to a circle.
     */
    private RequestOptions mOptions = new RequestOptions()
            .transform(new CropCircleTransformation());


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.video_list_item_style_card_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull VideoItem video) {
        holder.bind(video);
        // Tracking comes after bind, once per bind, with the item's video id.
        VideoUtils.trackShow(video.getVideo_id(), "视频");
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imvSource;
        private TextView tvSourceName;
        private TextView tvSourceDate;
        private TextView tvCommentCount;
        private ImageView ivComment;
        private TextView tvPraiseCount;
        private CheckBox cbPraise;

        private ImageView mPlayerCover;
        FcPlayer listPlayer;
        /**
         * Player width in pixels, computed once per holder from the screen width.
         */
        private int ItemWidth;

        GSYVideoOptionBuilder gsyVideoOptionBuilder;
        private VideoItem mItem;
        /** This holder's own fullscreen helper, bound to its activity and player. */
        private OrientationUtils mOrientationUtils;

        ViewHolder(View itemView) {
            super(itemView);
            imvSource = (ImageView) itemView.findViewById(R.id.imv_source);
            tvSourceName = (TextView) itemView.findViewById(R.id.tv_source_name);
            tvSourceDate = (TextView) itemView.findViewById(R.id.tv_source_date);
            tvCommentCount = (TextView) itemView.findViewById(R.id.tv_comment_count);
            ivComment = (ImageView) itemView.findViewById(R.id.imv_comment);
            tvPraiseCount = (TextView) itemView.findViewById(R.id.tv_praise_count);
            cbPraise = (CheckBox) itemView.findViewById(R.id.cb_praise);
            listPlayer = (FcPlayer) itemView.findViewById(R.id.list_player);
            // The cover is created in code, not taken from the layout; bind hands it to the player
            // as the thumbnail.
            mPlayerCover = new ImageView(itemView.getContext());
            mPlayerCover.setScaleType(ImageView.ScaleType.FIT_XY);
            gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
            // A static call, so the 16:9 display type applies globally and is set again for each
            // holder created.
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_16_9);
            WindowManager windowManager = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
            // Screen width minus 24 dp; if 24 dp is 72 px on a 1080 px screen, that gives 1008,
            // and the height below becomes 1008 / 1.77 = 569.49, so 569.
            ItemWidth = windowManager.getDefaultDisplay().getWidth() - CommonUtils.dip2px(itemView.getContext(), 24);
            ViewGroup.LayoutParams layoutParams = listPlayer.getLayoutParams();
            layoutParams.height = (int) (ItemWidth / 1.77);
            listPlayer.setLayoutParams(layoutParams);

            if (mOrientationUtils == null) {
                // The helper is bound to the activity found from the item's context and to this
                // holder's player, and starts disabled so the list does not rotate with the
                // device.
                mOrientationUtils = new OrientationUtils(CommonUtil.scanForActivity(itemView.getContext()), listPlayer);
                mOrientationUtils.setRotateWithSystem(false);
                mOrientationUtils.setEnable(false);
            }
            listPlayer.enableListMode();
            listPlayer.getFullscreenButton().setOnClickListener(v -> {
                // Orientation is switched on only for the fullscreen session; onQuitFullscreen
                // below switches it off again.
                mOrientationUtils.setEnable(true);
                listPlayer.startWindowFullscreen(itemView.getContext(), false, true);
            });
            listPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
                @Override
                public void onQuitFullscreen(String url, Object... objects) {
                    // On quit, backToProtVideo runs before the helper is disabled, and the base
                    // callback is then called.
                    mOrientationUtils.backToProtVideo();
                    mOrientationUtils.setEnable(false);
                    super.onQuitFullscreen(url, objects);
                }
            });
            ImageView shareImageView = itemView.findViewById(R.id.imv_share);
            //开启弹幕
            listPlayer.setOnStartDanmuListener((checkedTextView) -> {
                // Builds the request from the current mItem with the toggle's new checked state.
                new VideoPlayRequest(listPlayer.getContext(), mItem)
                        .starVideo(checkedTextView.isChecked(), checkedTextView, mItem,"视频");
            });
            itemView.setOnClickListener((v) -> {
                Context context = itemView.getContext();
                Intent intent = new Intent();
                // Type 2 opens audio details, type 3 opens audio playback by theme id, and any
                // other type, including 1, opens video detail.
                if (mItem.getType() == 2) {
                    intent.setClass(context, AudioDetailsActivity.class);
                    intent.putExtra("detail", mItem);
                    intent.putExtra("moduleName", "音频");
                    intent.putExtra("video_id", mItem.getVideo_id());
                    context.startActivity(intent);
                } else if (mItem.getType() == 3) {
                    intent.setClass(context, AudioPlayActivity.class);
                    intent.putExtra("theme_id", mItem.getThemeId());
                    context.startActivity(intent);
                } else {
                    intent.setClass(context, VideoPlayDetailActivity.class);
                    intent.putExtra("detail", mItem);
                    intent.putExtra("moduleName", "视频");
                    intent.putExtra("video_id", mItem.getVideo_id());
                    context.startActivity(intent);
                }

            });

            shareImageView.setOnClickListener(v -> {
                Context context = v.getContext();
                VideoUtils.hookShare(context, mItem,"视频");
            });

            cbPraise.setOnClickListener((view) -> {
                Context context = view.getContext();
                // The checkbox is disabled before the request is sent, and the request gets the
                // new checked state along with the checkbox and the count view.
                cbPraise.setEnabled(false);
                new VideoPlayRequest(context, mItem)
                        .videoPraiseRequest(cbPraise.isChecked(),
                                cbPraise, tvPraiseCount,"视频");
            });

        }

        private void bind(VideoItem item) {
            mItem = item;
            Context context = imvSource.getContext();
            this.tvSourceName.setText(AppInfoUtils.getAppName(context));
            tvSourceDate.setText(item.getTime());
            // Shown likes are the default plus the real count, e.g. 100 + 5 = 105.
            int like_num = item.getDefault_thumbs_up_num() + item.getThumbs_up_num();
            tvPraiseCount.setText(String.valueOf(like_num));
            // Any non-zero like_id counts as already liked.
            cbPraise.setChecked(item.getLike_id() != 0);
            tvCommentCount.setText(String.valueOf(item.getComment_num()));
            AppConfig.Config config = AppConfiger.getInstance().getConfig(context);
            RequestBuilder<Drawable> builder;
            // Uses the configured site logo when present and non-empty, otherwise the app's own
            // icon bitmap.
            if (config != null && !TextUtils.isEmpty(config.siteLogo)) {
                builder = Glide.with(imvSource).load(config.siteLogo);
            } else {
                builder = Glide.with(imvSource).load(AppInfoUtils.getAppBitmap(context));
            }
            // With a null config the visibility flags are left as they were, whether from the
            // layout or from a previous bind.
            if (config != null) {
                if (config.isEnableCommentNum) {
                    ivComment.setVisibility(View.VISIBLE);
                    tvCommentCount.setVisibility(View.VISIBLE);
                } else {
                    ivComment.setVisibility(View.GONE);
                    tvCommentCount.setVisibility(View.GONE);
                }
                if (config.isEnableLikeNum) {
                    tvPraiseCount.setVisibility(View.VISIBLE);
                    cbPraise.setVisibility(View.VISIBLE);
                } else {
                    tvPraiseCount.setVisibility(View.GONE);
                    cbPraise.setVisibility(View.GONE);
                }
            }
            builder.apply(mOptions).into(imvSource);

            //增加封面
            if (mPlayerCover.getParent() != null) {
                ViewGroup parent = (ViewGroup) (mPlayerCover.getParent());
                parent.removeView(mPlayerCover);

            }
            Glide.with(mPlayerCover).load(item.getVideo_img()).into(mPlayerCover);

            listPlayer.setParam(item);
            // View count is the real count plus the default, passed as a string with the duration.
            int scan_num = item.getScan_num() + item.getDefault_scan_num();
            listPlayer.setTimeAndCount(scan_num + "", item.getVideo_time());
            String default_url;
            // Prefers the first transcode URL and falls back to video_src when the list is null or
            // empty, or the first URL is empty.
            if (item.getTransCode() == null || item.getTransCode().isEmpty()
                    || TextUtils.isEmpty(item.getTransCode().get(0).url)) {
                default_url = item.getVideo_src();
            } else {
                default_url = item.getTransCode().get(0).url;
            }
            // The builder is reused per holder and build applies its options to listPlayer; the
            // play position is the adapter position at bind time.
            gsyVideoOptionBuilder
                    .setThumbImageView(mPlayerCover)
                    .setIsTouchWiget(false)
                    .setIsTouchWigetFull(false)
                    .setCacheWithPlay(false)
                    .setPlayTag(TAG)
                    .setShowFullAnimation(false)
                    .setUrl(default_url)
                    .setPlayPosition(getAdapterPosition())
                    .build(listPlayer);
        }
    }
}

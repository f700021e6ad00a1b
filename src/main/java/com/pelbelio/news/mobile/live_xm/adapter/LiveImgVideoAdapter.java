/*
 * Binds one GraphicInfo entry to a card holding body text and an embedded FcPlayer video. Type-1
 * content beans are joined into the text. Every other bean with a non-empty first string is
 * treated as a video URL. That URL sets up the holder's reused GSYVideoOptionBuilder, which builds
 * onto the player with a thumbnail loaded from the same URL. The author, push time, edit time and
 * the edit/delete callbacks are filled the same way as in LiveImg1Adapter. mItem lets the
 * listeners, set once per holder, act on the entry bound last.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.live_xm.GraphicCallBack;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.player.FcPlayer;
import com.pelbelio.news.mobile.live_xm.pojo.GraphicInfo;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import me.drakeet.multitype.ItemViewBinder;

public class LiveImgVideoAdapter extends ItemViewBinder<GraphicInfo, LiveImgVideoAdapter.LiveImgVideoViewHolder> {

    /**
     * Passed as the play tag so the video library can group the players of this list.
     */
    public static final String TAG = LiveImgVideoAdapter.class.getName();
    /**
     * Shared title shown on every card.
     */
    private String title;
    private GraphicCallBack graphicCallBack;

    public LiveImgVideoAdapter(GraphicCallBack graphicCallBack, String title) {
        this.title = title;
        this.graphicCallBack = graphicCallBack;
    }

    @NonNull
    @Override
    protected LiveImgVideoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new LiveImgVideoViewHolder(inflater.inflate(R.layout.graphic_live_img_video_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull LiveImgVideoViewHolder holder, @NonNull GraphicInfo item) {
        // Set before the views are filled so a recycled holder's listeners point at this entry.
        holder.mItem = item;
        StringBuilder content = new StringBuilder();
        // Beans are handled in order. If several non-text beans have URLs, each one rebuilds the
        // player, and the last one sets the video.
        for (GraphicInfo.ContentBean contentBean : item.getContent()) {
            if (contentBean.getContent() != null && !contentBean.getContent().isEmpty()) {
                if (contentBean.getType() == 1) {
                    for (String c : contentBean.getContent()) {
                        content.append(c);
                    }
                } else {
                    // Any type other than 1 is treated as video here. A bean whose first string is
                    // empty is skipped.
                    if (contentBean.getContent() != null && !contentBean.getContent().isEmpty() && !TextUtils.isEmpty(contentBean.getContent().get(0))) {
                        String videoUrl = contentBean.getContent().get(0);
                        if (!TextUtils.isEmpty(videoUrl)) {
                            // The thumbnail view belongs to the holder and may still be attached
                            // to the player from an earlier bind. It is detached first because a
                            // View can have only one parent, and re-adding an attached view throws
                            // IllegalStateException.
                            if (holder.thumbImageView.getParent() != null) {
                                ((ViewGroup) holder.thumbImageView.getParent()).removeView(holder.thumbImageView);
                            }
                            // The video URL itself is passed to Glide as the thumbnail source.
                            Glide.with(holder.thumbImageView)
                                    .load(videoUrl)
                                    .into(holder.thumbImageView);
                            // Touch gestures are off in both normal and full-screen modes and
                            // caching is off. The tag plus the item position identify this player
                            // within the list.
                            holder.gsyVideoOptionBuilder
                                    .setThumbImageView(holder.thumbImageView)
                                    .setIsTouchWiget(false)
                                    .setIsTouchWigetFull(false)
                                    .setCacheWithPlay(false)
                                    .setPlayTag(TAG)
                                    .setShowFullAnimation(false)
                                    .setUrl(videoUrl)
                                    .setPlayPosition(getPosition(holder))
                                    .build(holder.videoPlayer);
                        }
                    }
                }
            }
        }
        holder.mTvContent.setText(content);
        holder.mTvTitle.setText(title);
        // A format pattern filled with one author name, as in the image binder.
        String personStr = holder.itemView.getContext().getResources().getString(R.string.higgess_news_live_img_txt_person);
        // username is preferred; user_name is used only when username is empty.
        if (TextUtils.isEmpty(item.getUsername())) {
            holder.mTvPerson.setText(String.format(personStr, item.getUser_name()));
        } else {
            holder.mTvPerson.setText(String.format(personStr, item.getUsername()));
        }
        // add_time is preferred; create_time is used when add_time is empty.
        if (!TextUtils.isEmpty(item.getAdd_time())) {
            holder.mTvTimePush.setText(item.getAdd_time());
        } else {
            holder.mTvTimePush.setText(item.getCreate_time());
        }
        // An all-zero update_time counts as no update, so add_time is shown instead.
        if ("0000-00-00 00:00:00".equals(item.getUpdate_time())) {
            holder.mEtTime.setText(item.getAdd_time());
        } else {
            holder.mEtTime.setText(item.getUpdate_time());
        }
    }

    class LiveImgVideoViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent, mTvTitle, mTvPerson, mTvTimePush, mEtTime;
        private GraphicInfo mItem;
        private FcPlayer videoPlayer;
        private ImageView thumbImageView;
        /**
         * One builder per holder; each bind overwrites the options it sets and builds again.
         */
        private GSYVideoOptionBuilder gsyVideoOptionBuilder;

        public LiveImgVideoViewHolder(View itemView) {
            super(itemView);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvPerson = itemView.findViewById(R.id.tv_person);
            mTvTimePush = itemView.findViewById(R.id.tv_time_push);
            mEtTime = itemView.findViewById(R.id.et_time);
            TextView textView = itemView.findViewById(R.id.tv_delet);
            TextView mTvEditBtn = itemView.findViewById(R.id.tv_edit_btn);
            videoPlayer = itemView.findViewById( R.id.fc_player_graphic);
            videoPlayer.enableListMode();
            // The thumbnail is created in code, not taken from the layout. FIT_XY stretches the
            // image to fill the view.
            thumbImageView = new ImageView(itemView.getContext());
            thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            gsyVideoOptionBuilder = new GSYVideoOptionBuilder();
            // The listeners are set once here and read mItem when clicked.
            mTvEditBtn.setOnClickListener(v -> {
                if (graphicCallBack != null) {
                    graphicCallBack.onChildListener(mItem);
                }
            });
            textView.setOnClickListener(v -> {
                if (graphicCallBack != null) {
                    graphicCallBack.onChildDeleteListener(mItem);
                }
            });
        }
    }
}

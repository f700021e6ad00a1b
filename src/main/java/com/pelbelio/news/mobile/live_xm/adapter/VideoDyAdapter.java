/*
 * Binds a vertical video feed: each row gets a looping player, author, like and comment counts, a
 * follow button, an avatar and a title that can link to a topic. Rows come from a private list
 * that addList replaces wholesale, and taps are passed to the DyCommentItemClick callbacks with
 * the row's position. A payload bind only refreshes the comment count, so the player and other
 * views keep their state. The profile and topic screens are looked up by class name at run time,
 * and playback is released once that call returns.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.content.Context;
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
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.player.FcDyPlayer;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.util.AppInfoUtils;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/***
 * 垂直视频播放的adapter
 */
public class VideoDyAdapter extends RecyclerView.Adapter<VideoDyAdapter.DYinViewHolder> {

    public static final String TAG = VideoDyAdapter.class.getName();
    /**
     * Circular crop for the avatar, built once and reused for every Glide load.
     */
    private RequestOptions options;
    private DyCommentItemClick click;
    private List<VideoItem> videoItemList = new ArrayList<>();
    /**
     * Zero binds the title as plain text and sets no follow, avatar or topic click handlers; any
     * other value turns them on.
     */
    private int matrixId;

    public VideoDyAdapter(DyCommentItemClick click, int matrixId) {
        this.click = click;
        this.matrixId = matrixId;
        options = new RequestOptions()
                .circleCrop();
    }

    @NonNull
    @Override
    public DYinViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.video_dy_layout_item, viewGroup, false);
        return new DYinViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DYinViewHolder viewHolder, int i) {
        // Passes an empty payload list so a bind without payloads takes the full path below.
        onBindViewHolder(viewHolder, i, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull DYinViewHolder holder, int position, @NonNull List<Object> payloads) {

        // A non-empty payload is a partial update. Its first entry must be a VideoItem, or the
        // cast throws ClassCastException. Only the comment count is redrawn, and the player, likes
        // and listeners from the last full bind stay in place.
        if (payloads.size() > 0) {
            VideoItem item = (VideoItem) payloads.get(0);
            holder.bind(item);
            holder.text_comment.setText("" + item.getComment_num());
            return;
        }
        VideoItem item = videoItemList.get(position);
        // A null entry returns early, so the recycled row keeps whatever it showed before.
        if (item == null) {
            return;
        }
        holder.dy_player.setUrl(item.getVideo_src(), item.getVideo_img());
        if (!TextUtils.isEmpty(item.getCreate_user())) {
            holder.text_author.setText("@" + item.getCreate_user());
            holder.text_author.setVisibility(View.VISIBLE);
        } else {
            holder.text_author.setVisibility(View.GONE);
        }

        // Shown likes are real plus default likes, e.g. 3 real and 100 default show 103.
        int like_sum = item.getThumbs_up_num() + item.getDefault_thumbs_up_num();
        holder.text_like.setText("" + like_sum);
        // Any non-zero like_id means the current user already liked the video.
        holder.checkBox.setChecked((item.getLike_id() != 0));
        holder.text_comment.setText("" + item.getComment_num());
        if (this.matrixId == 0) {
            holder.image_attent.setVisibility(View.GONE);
            holder.text_title.setText(item.getVideo_title());
        } else {
        // Hidden for member_identify 1 or an existing follow. Visibility is set in both branches
        // so a recycled row does not inherit it.
        if (item.getMember_identify() == 1 || item.getIs_follow() == 1) {
            holder.image_attent.setVisibility(View.GONE);
        } else {
            holder.image_attent.setVisibility(View.VISIBLE);
        }
        // position is captured at bind time, so the callback gets the index this row had when it
        // was last bound.
        holder.image_attent.setOnClickListener((View v) -> {
                        click.MatrixAttent(position, holder.image_attent);
                }
        );

        holder.image_head.setOnClickListener(v -> {
            try {
                // The profile screen class is resolved by name at run time. A missing class or
                // method, or a failing invoke, lands in the catch and shows a failure toast
                // instead of crashing.
                Class<?> cls = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
                Method method = cls.getMethod("startPersonMatrix", Context.class, int.class);
                method.invoke(method, holder.itemView.getContext(), item.getMatrix_id());
                // Reached only when the jump call returns normally.
                GSYVideoManager.releaseAllVideos();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast("跳转失败");
            }

        });
        if (!TextUtils.isEmpty(item.getTopic_name())) {
            // With a topic, the title becomes a spannable that includes the topic name. Tapping it
            // opens the topic screen with the fixed string topic, the topic id and the topic name.
            holder.text_title.setText(CommonUtils.getSpannableString(holder.itemView.getContext(), item.getVideo_title(), item.getTopic_name()));
            holder.text_title.setOnClickListener(v -> {
                try {
                    Class<?> cls = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
                    Method method = cls.getMethod("startTopicActivity", Context.class, String.class, int.class, String.class);
                    method.invoke(method, holder.itemView.getContext(), "topic", item.getTopic_id(), item.getTopic_name());
                    GSYVideoManager.releaseAllVideos();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast("跳转失败");
                }
            });
        } else {
            holder.text_title.setText(item.getVideo_title());
            // Both the listener and the clickable flag are reset because a recycled row may still
            // carry the topic handler from an earlier item.
            holder.text_title.setOnClickListener(null);
            holder.text_title.setClickable(false);
        }
    }



        // Avatar source falls back in order: the item's logo URL, then the site logo from the app
        // config, then the app's own icon bitmap.
        if (!TextUtils.isEmpty(item.getMatrix_logo())) {
            Glide.with(holder.itemView.getContext())
                    .load(item.getMatrix_logo())
                    .apply(options).into(holder.image_head);
        } else {
            AppConfig.Config config = AppConfiger.getInstance().getConfig(holder.itemView.getContext());
            if (config != null && !TextUtils.isEmpty(config.siteLogo)) {
                Glide.with(holder.image_head)
                        .load(config.siteLogo)
                        .apply(options)
                        .into(holder.image_head);
            } else {
                Glide.with(holder.image_head).
                        load(AppInfoUtils.getAppBitmap(holder.itemView.getContext())).
                        apply(options).into(holder.image_head);
            }
        }
        // Share, comment-count and comment-text taps are forwarded with the row's item or
        // position.
        holder.text_share.setOnClickListener(v -> VideoUtils.hookShare(v.getContext(), item, "视频"));
        holder.text_comment.setOnClickListener((View v) -> {
                    click.CommItemClick(position);
                }
        );
        holder.tv_comment.setOnClickListener((View v) -> {
                    click.ItemTxtClick(position);
                }
        );
        // isChecked is read after the box has toggled, so it is the new state. The callback gets
        // the box and the like count view so it can update both, and the box is then disabled to
        // stop repeat taps.
        holder.checkBox.setOnClickListener((View v) -> {
            click.onClickListener(position, holder.checkBox.isChecked(), holder.checkBox, holder.text_like);
            holder.checkBox.setEnabled(false);
        });
    }

    @Override
    public int getItemCount() {
        return videoItemList.size();
    }

    /**
     * Copies the given list into the adapter's own list, dropping previous rows, then redraws
     * everything. Later changes to the caller's list are not seen until the next call.
     */
    public void addList(List<VideoItem> getList) {
        videoItemList.clear();
        videoItemList.addAll(getList);
        notifyDataSetChanged();
    }

    /**
     * Finds the row views once and sets up the player: touch gestures off in both normal and
     * full-screen mode, looping on, tagged with TAG. Count visibility comes from the app config
     * read at creation, so it applies only to holders created after the config changes. With no
     * config, the inflated visibility stays.
     */
    static class DYinViewHolder extends RecyclerView.ViewHolder {

        FcDyPlayer dy_player;
        TextView tv_comment;
        TextView text_title, text_author, text_like, text_comment, text_share;
        ImageView image_head, image_attent;
        CheckBox checkBox;
        private VideoItem mItem;
        private AppConfig.Config config;


        public DYinViewHolder(View itemView) {
            super(itemView);
            dy_player = itemView.findViewById(R.id.fc_dy_player);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            text_title = itemView.findViewById(R.id.text_title);
            text_author = itemView.findViewById(R.id.text_author);
            text_like = itemView.findViewById(R.id.text_like);
            text_comment = itemView.findViewById(R.id.text_comment);
            text_share = itemView.findViewById(R.id.text_share);
            image_head = itemView.findViewById(R.id.image_head);
            image_attent = itemView.findViewById(R.id.image_attent);
            checkBox = itemView.findViewById(R.id.checkbox);
            dy_player.setIsTouchWiget(false);
            dy_player.setIsTouchWigetFull(false);
            dy_player.setTag(TAG);
            dy_player.setLooping(true);
            config = AppConfiger.getInstance().getConfig(itemView.getContext());
            if (config != null) {
                if (config.isEnableCommentNum) {
                    text_comment.setVisibility(View.VISIBLE);
                } else {
                    text_comment.setVisibility(View.GONE);
                }
                if (config.isEnableLikeNum) {
                    text_like.setVisibility(View.VISIBLE);
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    text_like.setVisibility(View.GONE);
                    checkBox.setVisibility(View.GONE);
                }
            }
        }


        /**
         * Called only from the payload path.
         */
        public void bind(VideoItem item) {
            mItem = item;
        }
    }


    /**
     * Callbacks receive the adapter position from the last full bind; the like callback also gets
     * the views it should update.
     */
    public interface DyCommentItemClick {
        void CommItemClick(int item);

        void MatrixAttent(int item, ImageView attent);

        void onClickListener(int position, boolean isChecked, CheckBox checkBox, TextView textView);//点赞点击事件

        void ItemTxtClick(int item);
    }


}

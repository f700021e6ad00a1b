/*
 * Binds a Live2Details item to a live list card in a multitype RecyclerView, showing cover, site
 * name and logo, a status badge, and either reservation controls or the comment and share row. A
 * full bind sets every view from the item, while a bind with a Live2Details payload only refreshes
 * the reservation countdown. Each holder reads the theme colour and app config once when created,
 * and sets up its click listeners there too. Those listeners read detailsRes at click time, so
 * they act on whatever item the holder currently shows. Tapping the card opens a web page when the
 * item has a share URL and the native player otherwise; other buttons share the item, open the
 * 360° viewer or make a reservation.
 */
package com.pelbelio.news.mobile.live_xm.new_live.viewbinder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.LiveH5Activity;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.VideoNewPlayActivity;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;
import com.pelbelio.news.mobile.live_xm.pojo.Live2Details;
import com.pelbelio.news.mobile.live_xm.util.AppInfoUtils;
import com.pelbelio.news.mobile.live_xm.util.CropCircleTransformation;
import com.pelbelio.news.mobile.live_xm.util.IncVideoUtils;
import com.pelbelio.news.mobile.live_xm.util.VideoTimeUtils;
import com.pelbelio.news.mobile.live_xm.video.LivePlayRequest;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.xw.vrlibrary.manager.VR360ConfigBundle;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class Live2BigBinder extends ItemViewBinder<Live2Details, Live2BigBinder.BigImageViewHolder> {
    /**
     * Start times must match this pattern or parsing fails and the countdown text is left
     * unchanged.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
    /**
     * Shared circle-crop options for the creator logo, built once and applied on every bind.
     */
    private RequestOptions mOptions = new RequestOptions().transform(new CropCircleTransformation());


    @NonNull
    @Override
    protected BigImageViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BigImageViewHolder(inflater.inflate(R.layout.live_list_new_item, parent, false));
    }


    //优化回调
    @Override
    protected void onBindViewHolder(@NonNull BigImageViewHolder holder, @NonNull Live2Details item, @NonNull List<Object> payloads) {
        // Partial bind: only the countdown is touched, so cover, titles and listeners keep their
        // current state.
        if (!payloads.isEmpty()) {
            // Payloads of any other type are ignored, leaving the row as it is.
            if (payloads.get(0) instanceof Live2Details) {
                Live2Details details = (Live2Details) payloads.get(0);
                // Status and countdown flag come from the bound item, while the start time comes
                // from the payload object.
                if (item.getOpen_countdown() == 1 && item.getStatus() == 1) {
                    //计时器
                    holder.linearCountdown.setVisibility(View.VISIBLE);

                    try {
                        // Worked example: if the parsed start is 125000 ms after the current time,
                        // millisecond is 125000, and a start time already passed gives a negative
                        // value to countDownTime.
                        long endTime = dateFormat.parse(details.getStart_time()).getTime();
                        long startTime = System.currentTimeMillis();
                        long millisecond = endTime - startTime;
                        holder.textTime.setText(VideoTimeUtils.countDownTime(millisecond));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.linearCountdown.setVisibility(View.GONE);
                }
            }
        } else {
            // With no payload, the library's default falls through to the two-argument full bind
            // below.
            super.onBindViewHolder(holder, item, payloads);
        }
    }


    /**
     * Runs on every full bind, so VideoUtils.trackShow reports a view each time a row is bound
     * again, for example after scrolling back to it.
     */
    @Override
    protected void onBindViewHolder(@NonNull BigImageViewHolder holder, @NonNull Live2Details res) {
        // The tag holds the adapter position read at bind time.
        holder.itemView.setTag(getPosition(holder));
        // The listeners set in the constructor read this field, so updating it here makes them act
        // on the current item.
        holder.detailsRes = res;

        //视频列表统计（浏览量）
        VideoUtils.trackShow(res.getId(), "直播");

        //直播的封面
        Glide.with(holder.itemView.getContext())
                .load(res.getLive_cover())
                .into(holder.imageCoverLive);

        // The creator name is always the app's own name, not a value from the item.
        holder.creator_name.setText(AppInfoUtils.getAppName(holder.itemView.getContext()));
        // Uses the configured site logo when there is one, and the app's own icon bitmap
        // otherwise; both are circle-cropped.
        if (holder.config != null && !TextUtils.isEmpty(holder.config.siteLogo)) {
            Glide.with(holder.itemView.getContext()).load(holder.config.siteLogo).apply(mOptions).into(holder.creator_logo);
        } else {
            Glide.with(holder.itemView.getContext())
                    .load(AppInfoUtils.getBitmap(holder.itemView.getContext())).apply(mOptions)
                    .into(holder.creator_logo);
        }
        // mutate() gives this badge its own drawable state, so recolouring it does not recolour
        // the badges of other rows that share the layout's drawable.
        GradientDrawable gradientDrawable = (GradientDrawable) holder.textState.getBackground().mutate();

        // Status 1 is the reservation state; every other value shows either the live badge (2) or
        // the replay badge.
        if (res.getStatus() == 1) {
            //预约
            gradientDrawable.setColor(Color.parseColor("#F65656"));
            holder.textState.setText("预约");
            // Each branch sets the visibility of the button row, countdown, reservation button and
            // start time, because a recycled holder would otherwise keep the previous item's
            // layout.
            holder.linearImgBtn.setVisibility(View.GONE);
            // The countdown is shown only when the item turns it on; its text is refreshed later
            // by payload binds.
            if (res.getOpen_countdown() == 1) {
                //开启了预约倒计时
                holder.linearCountdown.setVisibility(View.VISIBLE);

                try {
                    long endTime = dateFormat.parse(res.getStart_time()).getTime();
                    long startTime = System.currentTimeMillis();
                    long millisecond = endTime - startTime;
                    holder.textTime.setText(VideoTimeUtils.countDownTime(millisecond));

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else {
                holder.linearCountdown.setVisibility(View.GONE);
            }

            // The reservation button is shown only when the item allows reservations.
            if (res.getOpen_subscribe() == 1) {
                //开启预约
                holder.tvReservation.setVisibility(View.VISIBLE);
            } else {
                //关闭预约
                holder.tvReservation.setVisibility(View.GONE);

            }

            holder.tvStartTime.setVisibility(View.VISIBLE);


        } else {

            if (res.getStatus() == 2) {
                //直播中
                gradientDrawable.setColor(holder.themeColor);
                // The live badge uses the theme colour read when the holder was created.
                holder.textState.setText("·直播中");
            } else {
                //回放
                holder.textState.setText("回放");
                // Replay uses the configured helpColor when present, and falls back to the theme
                // colour when there is no config or the value is empty.
                gradientDrawable.setColor(holder.config == null || TextUtils.isEmpty(holder.config.helpColor) ? holder.themeColor : Color.parseColor(holder.config.helpColor));
            }


            holder.tvStartTime.setVisibility(View.GONE);
            holder.linearImgBtn.setVisibility(View.VISIBLE);
            holder.linearCountdown.setVisibility(View.GONE);
            holder.tvReservation.setVisibility(View.GONE);
            // The comment count is written only for live and replay items.
            holder.tvLiveComment.setText(String.valueOf(res.getComment_count()));
        }

        holder.tvLiveTitle.setText(res.getName());
        // Written for every status, but it is visible only in the reservation state.
        holder.tvStartTime.setText(res.getStart_time() + "开始");


    }

    /**
     * Holds the card's views plus per-row state: the bound item, a lazily made reservation
     * request, and config and theme colour read once at creation.
     */
    class BigImageViewHolder extends RecyclerView.ViewHolder {

        private TextView textState;
        private TextView textTime;

        private TextView reservationNum;
        private TextView tvReservation;
        private TextView tvLiveTitle;
        private TextView tvStartTime;
        private TextView tvLiveComment;
        private ImageView imageComment;
        private ImageView imageCoverLive;
        private ImageView shareImg;
        private LinearLayout linearImgBtn;
        private LinearLayout linearCountdown;
        private ImageView imageVr360;

        private ImageView creator_logo;
        private TextView creator_name;
        private View view_line;
        private TextView tv_attent;


        /**
         * Null until the first full bind, so the listeners below depend on a bind happening before
         * any click.
         */
        private Live2Details detailsRes;
        /**
         * Created on the first reservation tap and then reused by this holder for later items.
         */
        private LivePlayRequest request;

        private AppConfig.Config config;
        private int themeColor;

        public BigImageViewHolder(View itemView) {
            super(itemView);
            textState = itemView.findViewById(R.id.text_state);
            textTime = itemView.findViewById(R.id.text_time);
            reservationNum = itemView.findViewById(R.id.reservation_num);
            tvReservation = itemView.findViewById(R.id.tv_reservation);
            tvLiveTitle = itemView.findViewById(R.id.tv_live_title);
            tvStartTime = itemView.findViewById(R.id.tv_start_time);
            tvLiveComment = itemView.findViewById(R.id.tv_live_comment);
            imageComment = itemView.findViewById(R.id.image_comment);
            imageCoverLive = itemView.findViewById(R.id.image_cover_live);
            shareImg = itemView.findViewById(R.id.share_img);
            linearImgBtn = itemView.findViewById(R.id.linear_img_btn);
            linearCountdown = itemView.findViewById(R.id.linear_countdown);
            imageVr360 = itemView.findViewById(R.id.image_vr360);

            creator_logo = itemView.findViewById(R.id.creator_logo);
            creator_name = itemView.findViewById(R.id.creator_name);
            view_line = itemView.findViewById(R.id.view_line);
            tv_attent = itemView.findViewById(R.id.tv_attent);

            // Read once per holder, so a theme colour change reaches only holders created
            // afterwards.
            themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(itemView.getContext()));

            // Also read once per holder; with no saved config, the comment views keep the layout's
            // default visibility.
            config = AppConfiger.getInstance().getConfig(itemView.getContext());
            if (config != null) {

                tvLiveComment.setVisibility(config.isEnableCommentNum ? View.VISIBLE : View.GONE);
                imageComment.setVisibility(config.isEnableCommentNum ? View.VISIBLE : View.GONE);
            }

            // Shares the currently bound item as a link with its name as description and as title
            // (plus a trailing space).
            shareImg.setOnClickListener(v -> {
                TMLinkShare linkShare = new TMLinkShare();
                linkShare.setDescription(detailsRes.getName());
                linkShare.setTitle(detailsRes.getName() + " ");

                // The thumbnail prefers the configured share logo, then the item's cover, and is
                // left unset when both are empty.
                if (config != null && !TextUtils.isEmpty(config.shareLogo)) {
                    linkShare.setThumb(config.shareLogo);
                } else if (!TextUtils.isEmpty(detailsRes.getLive_cover())) {
                    linkShare.setThumb(detailsRes.getLive_cover());
                }

                linkShare.setUrl(detailsRes.getShare_url());

                // Only a completed share is counted; error and cancel callbacks do nothing.
                TMShareUtil.getInstance(itemView.getContext()).shareLink(linkShare, new PlatformActionListener() {

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        // Records a forward for this live item and reports the platform name used
                        // for the share.
                        Log.d("info", "====分享成功===");
                        //统计转发量
                        IncVideoUtils.incVideoScan(itemView.getContext(), detailsRes.getId(), "forward_num");
                        //(视频和直播)点击分享统计
                        VideoUtils.share(detailsRes.getId(), platform.getName(), "直播");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
            });

            // Card tap: an empty share URL opens the native player with the live id; otherwise the
            // H5 page opens with both the URL and the id.
            itemView.setOnClickListener(v -> {
                Intent intent;
                if (TextUtils.isEmpty(detailsRes.getShare_url())) {
                    intent = new Intent(itemView.getContext(), VideoNewPlayActivity.class);
                    intent.putExtra("PARAM_LIVE_ID", detailsRes.getId());
                    itemView.getContext().startActivity(intent);
                } else {
                    intent = new Intent(itemView.getContext(), LiveH5Activity.class);
                    intent.putExtra("h5_url", detailsRes.getShare_url());
                    intent.putExtra("live_id", detailsRes.getId());
                    itemView.getContext().startActivity(intent);
                }

            });

            // Opens the 360° viewer on the preview address, or shows a toast when that address is
            // empty.
            imageVr360.setOnClickListener(v -> {
                if (!TextUtils.isEmpty(detailsRes.getPreview_address())) {
                    VR360ConfigBundle.newInstance()
                            .setFilePath(detailsRes.getPreview_address())
                            .startEmbeddedActivity(itemView.getContext());
                } else {
                    ToastUtil.showToast("视频地址为空");
                }

            });

            tvReservation.setOnClickListener(v -> {
                // Lazy creation keeps one LivePlayRequest per holder, and each tap reserves the
                // item bound at that moment.
                if (request == null) {
                    request = new LivePlayRequest(itemView.getContext());
                }
                request.liveReserva(detailsRes.getId());
            });
        }
    }
}

/*
 * Binds a list of live-stream entries into RecyclerView rows. Each row shows a cover, the app name
 * and logo, a colored state badge, and then either reservation controls (liveStatus 0) or a
 * comment count and action buttons (any other status). A full bind also wires the row's click
 * handlers: sharing, opening a player screen, launching a 360 preview, and reserving. A payload
 * bind with a LiveDetailsRes refreshes only the countdown row. The view holder reads the theme
 * color and app config once when it is created, and every bind uses them for badge colors and the
 * logo.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.content.Context;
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
import com.pelbelio.news.mobile.base.entity.Live;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.LiveH5Activity;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.VideoNewPlayActivity;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;
import com.pelbelio.news.mobile.live_xm.pojo.LiveDetailsRes;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveListNewAdapter extends RecyclerView.Adapter<LiveListNewAdapter.LiveNewViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list reference, so the caller
     * must notify the adapter after changing that list.
     */
    private List<LiveDetailsRes> mList=new ArrayList<>();
    /**
     * Circle-crop Glide options, applied only to the creator logo.
     */
    private RequestOptions mOptions;
    /**
     * Created lazily on the first reservation tap and then shared by all rows, so it keeps the
     * context of the first row that was tapped.
     */
    private LivePlayRequest request;
    public LiveListNewAdapter(Context context, List<LiveDetailsRes> mList) {
        this.mList=mList;
        mOptions = new RequestOptions().transform(new CropCircleTransformation());
    }

    @Override
    public LiveListNewAdapter.LiveNewViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view =LayoutInflater.from(parent.getContext()).inflate(R.layout.live_list_new_item,parent,false);
        return new LiveNewViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LiveListNewAdapter.LiveNewViewHolder holder, int position, @NonNull List<Object> payloads) {
        // RecyclerView's default three-argument bind calls the two-argument onBindViewHolder, so
        // an empty payload list means a full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            //局部刷新，只更新倒计时
            Object payload = payloads.get(0);
            // Only the first payload is inspected, and a payload of any other type leaves the row
            // unchanged. The test matches the full bind's status-0 branch, so a countdown shown
            // here never appears on a row the full bind would hide it on.
            if (payload instanceof LiveDetailsRes) {
                LiveDetailsRes liveDetailsRes = (LiveDetailsRes) payload;
                if (liveDetailsRes.is_count_down == 1&&liveDetailsRes.liveStatus == 0) {
                    holder.linearCountdown.setVisibility(View.VISIBLE);
                    holder.textTime.setText(VideoTimeUtils.countDownTime(liveDetailsRes.countdown));
                }else {
                    holder.linearCountdown.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(LiveNewViewHolder holder, int i) {
        // Stores the adapter position as of this bind on the row view.
        holder.itemView.setTag(i);
        final LiveDetailsRes detailsRes=mList.get(i);
        // Runs on every bind, so a row scrolled back into view is reported again.
        VideoUtils.trackShow(detailsRes.getId(), "直播");

        String url = "";
        // Cover URL falls back to "" when there is no first attachment or no attachment list.
        if (detailsRes.getAttchments() != null && detailsRes.getAttchments().size() > 0 && detailsRes.getAttchments().get(0) != null) {
            url = detailsRes.getAttchments().get(0).getUrl();
        }
        Glide.with(holder.itemView.getContext()).load(url).into( holder.imageCoverLive);
        holder.creator_name.setText(AppInfoUtils.getAppName(holder.itemView.getContext()));
        // Uses the configured site logo when there is one; otherwise it uses the bitmap returned
        // by AppInfoUtils.getBitmap.
        if(holder.config!=null&&!TextUtils.isEmpty(holder.config.siteLogo)){
            Glide.with(holder.itemView.getContext())
                    .load(holder.config.siteLogo)
                    .apply(mOptions)
                    .into(holder.creator_logo);
        }else{
            Glide.with(holder.itemView.getContext())
                    .load(AppInfoUtils.getBitmap(holder.itemView.getContext()))
                    .apply(mOptions)
                    .into(holder.creator_logo);
        }
        // The text_state background must be a GradientDrawable or this cast throws. Every branch
        // below sets its color, so a recycled row never keeps the previous item's color.
        GradientDrawable drawable=( GradientDrawable )holder.textState.getBackground();
            // Status 0 is the reservation state: action buttons hidden, start time shown,
            // countdown only if is_count_down is 1, and reserve button only if openSubscribe is 1.
            if(detailsRes.liveStatus==0){
                drawable.setColor(Color.parseColor("#F65656"));
                holder.textState.setText("预约");
                holder.linearImgBtn.setVisibility(View.GONE);
                if(detailsRes.is_count_down==1){
                    holder.linearCountdown.setVisibility(View.VISIBLE);
                    holder.textTime.setText(VideoTimeUtils.countDownTime(detailsRes.countdown));
                }else{
                    holder.linearCountdown.setVisibility(View.GONE);
                }
                if(detailsRes.openSubscribe==1){
                    holder.tvReservation.setVisibility(View.VISIBLE);
                }else{
                    holder.tvReservation.setVisibility(View.GONE);
                }
                holder.tvStartTime.setVisibility(View.VISIBLE);
            }else{
                // Status 1 uses the theme color. Any other value, for example 2, shows "回放" in the
                // configured helpColor, falling back to the theme color. Color.parseColor throws
                // IllegalArgumentException for a helpColor it cannot parse.
                if(detailsRes.liveStatus==1){
                    drawable.setColor(holder.themeColor);
                    holder.textState.setText("·直播中");
                }else{
                    holder.textState.setText("回放");
                    drawable.setColor( holder.config!=null&&!TextUtils.isEmpty(holder.config.helpColor)? Color.parseColor(holder.config.helpColor):holder.themeColor);
                }
                // These resets undo status-0 views that a recycled holder may still be showing.
                holder.tvStartTime.setVisibility(View.GONE);
                holder.linearCountdown.setVisibility(View.GONE);
                holder.tvReservation.setVisibility(View.GONE);
                holder.linearImgBtn.setVisibility(View.VISIBLE);
                holder.tvLiveComment.setText(detailsRes.getCommentable_count()+"");
            }
        holder.tvLiveTitle.setText(detailsRes.getTitle());
        // Set for every status but visible only in status 0.
        holder.tvStartTime.setText(detailsRes.startTime+"开始");
        holder.shareImg.setOnClickListener(v->{
            TMLinkShare linkShare = new TMLinkShare();
            String description = detailsRes.getSummary();
            // When the summary is empty, the title plus a trailing space is used as the
            // description. The title is also sent with a trailing space.
            linkShare.setDescription(TextUtils.isEmpty(description)||"".equals(description) ? detailsRes.getTitle()+" " : description);
            linkShare.setTitle(detailsRes.getTitle()+" ");
            //优先使用配置的分享图，否则使用封面图
            if(holder.config!=null&&!TextUtils.isEmpty(holder.config.shareLogo)){
                linkShare.setThumb(holder.config.shareLogo);
            }else{
                // With no configured share logo and no attachment URL, no thumbnail is set.
                if(detailsRes.getAttchments()!=null && detailsRes.getAttchments().size()>0){
                    Live.AttchmentsBean attchmentsBean = detailsRes.getAttchments().get(0);
                    if (!TextUtils.isEmpty(attchmentsBean.getUrl()))
                    linkShare.setThumb(attchmentsBean.getUrl());
                }
            }
            linkShare.setUrl(detailsRes.shareUrl);
            // Only completion is handled: it increments the forward_num counter and reports the
            // share with the platform name. Errors and cancels do nothing.
            TMShareUtil.getInstance(holder.itemView.getContext()).shareLink(linkShare, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    Log.d("info", "====分享成功===");
                    IncVideoUtils.incVideoScan(holder.itemView.getContext(), detailsRes.getId(), "forward_num" );
                    VideoUtils.share(detailsRes.getId(),platform.getName(),"直播");
                }
                @Override
                public void onError(Platform platform, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(Platform platform, int i) {

                }
            });
        });
        holder.itemView.setOnClickListener(v->{
            Intent playIntent;
           // The native player gets only the id, under PARAM_LIVE_ID. The H5 screen gets the URL
           // and the id under different keys, h5_url and live_id.
           if(TextUtils.isEmpty(detailsRes.h5LiveUrl)){
                playIntent=new Intent(holder.itemView.getContext(), VideoNewPlayActivity.class);
                playIntent.putExtra("PARAM_LIVE_ID", detailsRes.getId());
                holder.itemView.getContext().startActivity(playIntent);
            }else{//有H5直播地址时用网页打开
                playIntent=new Intent(holder.itemView.getContext(), LiveH5Activity.class);
                playIntent.putExtra("h5_url", detailsRes.h5LiveUrl);
                playIntent.putExtra("live_id", detailsRes.getId());
                holder.itemView.getContext().startActivity(playIntent);
            }
        });
        holder.imageVr360.setOnClickListener(v->{
            // An empty previewUrl shows a toast instead of opening the 360 viewer.
            if(!TextUtils.isEmpty(detailsRes.previewUrl)){
                VR360ConfigBundle.newInstance()
                        .setFilePath(detailsRes.previewUrl)
                        .startEmbeddedActivity(holder.itemView.getContext());
            } else {
                ToastUtil.showToast("视频地址为空");
            }
        });
        holder.tvReservation.setOnClickListener(v->{
            // Sends the reservation for this row's id through the shared request object.
            if(null == request)request=new LivePlayRequest(holder.itemView.getContext());
            request.liveReserva(detailsRes.getId());
        });
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }
    /**
     * Holds the row's views plus the theme color and app config, which are read once per holder
     * rather than per bind.
     */
    class LiveNewViewHolder extends RecyclerView.ViewHolder{
        private TextView textState,textTime,reservationNum,tvReservation,tvLiveTitle
                ,tvStartTime,tvLiveComment;
        private int themeColor;
        private ImageView imageComment,imageCoverLive,shareImg;
        private LinearLayout linearImgBtn,linearCountdown;
        private ImageView imageVr360,creator_logo;
        private TextView creator_name,tv_attent;
        private View view_line;
        private AppConfig.Config config;
        public LiveNewViewHolder(View  view) {
            super(view);
            textState=view.findViewById(R.id.text_state);
            textTime=view.findViewById(R.id.text_time);
            reservationNum=view.findViewById(R.id.reservation_num);
            tvReservation=view.findViewById(R.id.tv_reservation);
            tvLiveTitle=view.findViewById(R.id.tv_live_title);
            tvStartTime=view.findViewById(R.id.tv_start_time);
            tvLiveComment=view.findViewById(R.id.tv_live_comment);
            imageComment=view.findViewById(R.id.image_comment);
            imageCoverLive=view.findViewById(R.id.image_cover_live);
            shareImg=view.findViewById(R.id.share_img);
            linearImgBtn=view.findViewById(R.id.linear_img_btn);
            linearCountdown=view.findViewById(R.id.linear_countdown);
            imageVr360=view.findViewById(R.id.image_vr360);
            creator_logo=view.findViewById(R.id.creator_logo);
            creator_name=view.findViewById(R.id.creator_name);
            view_line=view.findViewById(R.id.view_line);
            tv_attent=view.findViewById(R.id.tv_attent);
            // Color.parseColor throws if the stored theme color string is not a valid color.
            themeColor= Color.parseColor(TMSharedPUtil.getTMThemeColor(view.getContext()));
            config = AppConfiger.getInstance().getConfig(view.getContext());
            // Comment-count visibility depends only on config, so it is set once here. When config
            // is null, the layout's default visibility stays.
            if(config!=null){
                if(config.isEnableCommentNum){
                    tvLiveComment.setVisibility(View.VISIBLE);
                    imageComment.setVisibility(View.VISIBLE);
                }else{
                    tvLiveComment.setVisibility(View.GONE);
                    imageComment.setVisibility(View.GONE);
                }
            }
        }
    }
}

/*
 * Feeds a RecyclerView of live streams (LiveDetailsRes) shown inside a Fragment. Each bind fills a
 * card with cover, title, station logo and name, counts and a status label. It also wires share,
 * open and VR360 click handlers that capture that position's entry. Opening goes to an H5 page
 * when h5LiveUrl is set and to the native player otherwise. A completed share reports a forward to
 * IncVideoUtils. The Activity is read from the fragment in the constructor, so the fragment must
 * already be attached then.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.base.entity.Live;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.LiveH5Activity;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.VideoNewPlayActivity;
import com.pelbelio.news.mobile.live_xm.adapter.holder.LiveListHolder;
import com.pelbelio.news.mobile.live_xm.pojo.LiveDetailsRes;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.CropCircleTransformation;
import com.pelbelio.news.mobile.live_xm.util.IncVideoUtils;
import com.pelbelio.news.mobile.live_xm.util.RoundedCornersTransform2;
import com.pelnelix.ventures.share.bean.TMLinkShare;
import com.pelnelix.ventures.share.util.TMShareUtil;
import com.xw.vrlibrary.manager.VR360ConfigBundle;

import java.util.HashMap;
import java.util.List;

public class LiveListAdapter extends RecyclerView.Adapter<LiveListHolder> {

    /**
     * Kept by reference; callers that change it must notify the adapter themselves.
     */
    private List<LiveDetailsRes> mList;
    private Activity activity;
    private Fragment fragment;
    /**
     * Circle crop for station logos, created once and shared by all cards.
     */
    private RequestOptions options = new RequestOptions().transform(new CropCircleTransformation());
    private RequestOptions optionsRounded;

    public LiveListAdapter(List<LiveDetailsRes> list, Fragment fragment) {
        mList = list;
        activity = fragment.getActivity();
        this.fragment = fragment;
        // dip2px turns 5dp into pixels; only the top corners of covers are rounded.
        RoundedCornersTransform2 roundedCornersTransform = new RoundedCornersTransform2(activity, CommonUtils.dip2px(activity, 5), RoundedCornersTransform2.CornerType.TOP);
        this.optionsRounded = new RequestOptions().transform(roundedCornersTransform);
    }

    @Override
    public LiveListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_list_item_layout, parent, false);
        return new LiveListHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(LiveListHolder holder, int position) {
        // final so the click lambdas below can capture this entry.
        final LiveDetailsRes live = mList.get(position);
        // A missing or empty attachment list clears the cover; the rest of the card is still bound.
        try {

            // Only the first attachment's URL is used as the cover.
            if (null != live.getAttchments() && live.getAttchments().size() > 0) {
                Glide.with(holder.coverImg).load(live.getAttchments().get(0).getUrl()).apply(optionsRounded).into(holder.coverImg);
            } else {
                // Clearing cancels any pending load and empties the view, so a recycled holder
                // does not keep an old cover.
                Glide.with(holder.coverImg).clear(holder.coverImg);
            }

            holder.titleTv.setText(live.getTitle());
            //初始化视频源视图
            if (null != live.getStation()) {
                Glide.with(activity).load(live.getStation().getLogo()).apply(options).into(holder.sourceCoverImg);
                holder.sourceTitleTv.setText(live.getStation().getTitle());
            }
            holder.likeCountTv.setText(live.getCommentable_count() + "");
            holder.commentAbleCountTv.setText(live.getCommentable_count() + "");
            // The viewer count is shown with a fixed text suffix appended.
            holder.countNumTv.setText(live.getOnline_count() + " 人观看");

            holder.shareIV.setOnClickListener(v -> {
                TMLinkShare shareInfo = new TMLinkShare();
                String summary = live.getSummary();
                // An empty summary is replaced by the title followed by a space.
                if (TextUtils.isEmpty(summary) || "".equals(summary)) {
                    summary = live.getTitle() + " ";
                }
                shareInfo.setDescription(summary);
                shareInfo.setTitle(live.getTitle() + " ");
                // A thumbnail is set only when the first attachment has a non-empty URL.
                if (null != live.getAttchments() && live.getAttchments().size() > 0) {
                    Live.AttchmentsBean attchmentsBean = live.getAttchments().get(0);
                    if (!TextUtils.isEmpty(attchmentsBean.getUrl())) {
                        shareInfo.setThumb(attchmentsBean.getUrl());
                    }
                }
                shareInfo.setUrl(live.shareUrl);
                // Only onComplete does anything; errors and cancels are ignored.
                TMShareUtil.getInstance(activity).shareLink(shareInfo, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        Log.d("info", "====分享成功===");
                        // Increments the "forward_num" counter for this live id.
                        IncVideoUtils.incVideoScan(holder.itemView.getContext(), live.getId(), "forward_num");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
            });

            // Status 0, 1 and 2 each get their own label; any other value gets the same label as
            // 1.
            if (live.liveStatus == 0) {
                holder.text.setText("待直播...");
            } else if (live.liveStatus == 1) {
                holder.text.setText("直播中...");
            } else if (live.liveStatus == 2) {
                holder.text.setText("回放");
            } else {
                holder.text.setText("直播中...");
            }
        } catch (Exception e) {
            // Any exception in the content above is only logged. Binding then goes on to the click
            // handlers below.
            e.printStackTrace();
        }
        // Set outside the try so the card stays clickable even if filling its content failed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // With no H5 URL, the native player opens with the live id. Otherwise the H5
                // activity gets both the URL and the id. Both are started through the fragment.
                if (TextUtils.isEmpty(live.h5LiveUrl)) {
                    intent = new Intent(activity, VideoNewPlayActivity.class);
                    intent.putExtra("PARAM_LIVE_ID", live.getId());
                    fragment.startActivity(intent);
                } else {
                    intent = new Intent(activity, LiveH5Activity.class);
                    intent.putExtra("h5_url",live.h5LiveUrl);
                    intent.putExtra("live_id", live.getId());
                    fragment.startActivity(intent);
                }
            }
        });

        // VR360 布局
        if (live.is_panorama == 1) {
            holder.image_vr360.setVisibility(View.VISIBLE);
        } else {
            holder.image_vr360.setVisibility(View.GONE);
        }
        // The listener is attached even when the icon is hidden.
        holder.image_vr360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty preview URL shows a toast instead of opening the 360 viewer.
                if(TextUtils.isEmpty(live.previewUrl)){
                    ToastUtil.showToast("视频地址为空");
                }else {
                    VR360ConfigBundle.newInstance().setFilePath(live.previewUrl).startEmbeddedActivity(activity);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // The count comes straight from the backing list.
        return mList.size();
    }

}

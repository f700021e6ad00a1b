/*
 * Drives the inline player's overlays: a favorite checkbox, the view-count and duration row, pause
 * and corner ads, and a list mode that hides the back button and favorite box and shows the video
 * title. init binds every view from the player and wires the listeners. The favorite icon is
 * swapped by a checked-change listener, so setParam only sets the checked state. The counts row
 * follows the player state through changeUiToNormal and changeUiToPreparingShow.
 */
package com.pelbelio.news.mobile.live_xm.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.view.ExternalH5Activity;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

public class NormalPlayerDelegate extends BasePlayerDelegate {

    public static int sLayoutId = R.layout.fc_layout_player;
    private PlayerLoadingView loadingView;
    private CheckBox mCbStar;
    private View mCountsTimeLayout;
    private TextView mTvCount, mTvTime;
    private FcPlayer mGSYVideoPlayer;
    private View mPauseLayout;
    private View mWaterLayout;

    private View mBack;
    private TextView videoTitle;
    /**
     * Set by enableListMode; while true, setParam also shows the video title.
     */
    private boolean listMode = false;

    public NormalPlayerDelegate(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, final FcPlayer gsyVideoPlayer) {
        // The player is kept for the playing-state check in changeUiToNormal.
        mGSYVideoPlayer = gsyVideoPlayer;
        mCountsTimeLayout = gsyVideoPlayer.findViewById(R.id.ll_counts_time);
        mBack = gsyVideoPlayer.findViewById(R.id.back);
        mTvCount = gsyVideoPlayer.findViewById(R.id.tv_counts);
        mTvTime = gsyVideoPlayer.findViewById(R.id.tv_time_long);
        mPauseLayout = gsyVideoPlayer.findViewById(R.id.pause_video_ad_layout);
        mWaterLayout = gsyVideoPlayer.findViewById(R.id.water_ad_layout);
        mCbStar = gsyVideoPlayer.findViewById(R.id.cb_star);
        videoTitle = gsyVideoPlayer.findViewById(R.id.tv_video_title);
        loadingView = gsyVideoPlayer.findViewById(R.id.loading_constom);
        mCbStar.setOnClickListener(v -> {
            gsyVideoPlayer.onStar(mCbStar);
        });
        // The icon is swapped here rather than in the click listener, so any setChecked call that
        // changes the state, including from setParam, updates it; a theme color that cannot be
        // parsed leaves the background unchanged.
        mCbStar.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                try {
                    int tmThemeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(mCbStar.getContext().getApplicationContext()));
                    Drawable d = mCbStar.getResources().getDrawable(R.mipmap.ic_live_play_title_collect_pressed);
                    d.setColorFilter(tmThemeColor, PorterDuff.Mode.SRC_ATOP);
                    mCbStar.setBackground(d);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    Drawable d = mCbStar.getResources().getDrawable(R.mipmap.ic_live_play_title_collect);
                    mCbStar.setBackground(d);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        ((TextView) mPauseLayout.findViewById(R.id.text_close_ad)).setOnClickListener(view -> {
            mPauseLayout.setVisibility(View.GONE);
        });
        // Tapping the pause ad opens player.pauseExternal and hides the overlay; tapping the
        // corner ad opens player.waterExternal and leaves it visible.
        mPauseLayout.setOnClickListener(view -> {
            Intent intent = new Intent(context, ExternalH5Activity.class);
            intent.putExtra("h5_url", gsyVideoPlayer.pauseExternal);
            context.startActivity(intent);
            mPauseLayout.setVisibility(View.GONE);
        });
        ((TextView) mWaterLayout.findViewById(R.id.text_remark_close_ad)).setOnClickListener(view -> {
            mWaterLayout.setVisibility(View.GONE);
        });
        mWaterLayout.setOnClickListener(view -> {
            Intent intent = new Intent(context, ExternalH5Activity.class);
            intent.putExtra("h5_url", gsyVideoPlayer.waterExternal);
            context.startActivity(intent);
        });
    }

    @Override
    protected void hideCustomLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
            loadingView.stop();
        }
    }

    @Override
    protected void showCustomLoading() {
        // Hiding first stops any running loading animation before it is started again.
        hideCustomLoading();
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
        }
    }

    @Override
    protected void setParam(VideoItem param) {  //设置收藏状态
        // Checked means a non-null item with a non-zero star id; the title is set only if
        // enableListMode ran earlier.
        mCbStar.setChecked(param != null && param.getStar_id() != 0);
        if(param != null && listMode) {
            videoTitle.setText(param.getVideo_title());
        }
    }

    @Override
    protected void release() {

    }

    @Override
    protected void changeUiToNormal() {
        // The counts and duration row shows only while the player reports a playing state, and is
        // hidden while preparing.
        mCountsTimeLayout.setVisibility(mGSYVideoPlayer.isInPlayingState() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void changeUiToPreparingShow() {
        mCountsTimeLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void setTimeAndCount(String counts, String time) {
        String countsStr = "";
        try {
            // Counts over four digits are shown in units of ten thousand with one truncated
            // decimal, so "123456" gives "12.3万次" and "987" gives "987次"; null counts leave the
            // label empty.
            countsStr = counts.length() > 4 ? counts.substring(0, counts.length() - 4) + "." +
                    counts.substring(counts.length() - 4, counts.length() - 3) + "万次" :
                    counts + "次";
        } catch (Exception e) {
        }
        if (mTvCount != null) mTvCount.setText(countsStr);
        if (mTvTime != null) mTvTime.setText(time);
    }

    @Override
    protected void showPauseAd(String url, String external) {
        mPauseLayout.setVisibility(View.VISIBLE);
        ImageView imageView = mPauseLayout.findViewById(R.id.image_ad);
        Glide.with(mPauseLayout).load(url).into(imageView);

    }

    @Override
    protected void hidePauseAD() {
        // The null check lets this run before init has bound the layout.
        if (mPauseLayout != null) {
            mPauseLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void showWaterAd(String url, String external) {
        mWaterLayout.setVisibility(View.VISIBLE);
        ImageView imageView = mWaterLayout.findViewById(R.id.image_remark_ad);
        Glide.with(mWaterLayout).load(url).into(imageView);
    }

    @Override
    protected void enableListMode() {
        // Hides the back button and favorite box and makes later setParam calls set the title.
        listMode = true;
        if (mBack != null) {
            mBack.setVisibility(View.GONE);
        }

        if(mCbStar != null){
            mCbStar.setVisibility(View.GONE);
        }
    }
}

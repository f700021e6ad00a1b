/*
 * Wraps a GSY video player for a muted preview of a live module. It swaps in its own layout,
 * drives a custom loading view from the base class's UI state hooks, and lets a voice button
 * toggle sound. Sound goes through AudioManager on the device-wide STREAM_MUSIC, so muting here
 * silences all music playback, not just this player. The stream is muted on construction and
 * whenever the window turns visible, and it is unmuted when the window is hidden. changeUiToNormal
 * draws the cover from the LiveModuleInfo given by setParams, so setParams must be called before
 * the player reaches its normal state.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.LiveModuleInfo;

import moe.codeest.enviews.ENDownloadView;

public class SlowPlayer extends StandardGSYVideoPlayer {


    /**
     * Assigned in init, so it is null until the base class has run init.
     */
    private ImageView voice;
    private PlayerLoadingView loadingView;
    private AudioManager audioManager ;
    private LiveModuleInfo moduleInfo;

    public SlowPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        initView(context);
    }

    public SlowPlayer(Context context) {
        super(context);
        initView(context);
    }

    public SlowPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // initView runs after the super constructor returns, so audioManager is set before any tap
        // can reach the voice listener.
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        try {

            // Flags 0 means the volume change shows no system UI and plays no sound.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
            voice.setImageResource(R.mipmap.tm_qing_news_slow_voice);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.slow_layout_player;
    }

    /** Mutes while the preview is on screen; hidden, stopped or detached gives the device its sound back. */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // No audio change is attempted while audioManager is unset.
        if (audioManager == null) {
            return;
        }
        if (visibility == VISIBLE) {
            // Each return to visible mutes again and resets the icon, whatever the user picked
            // before.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
            if (voice != null) {
                voice.setImageResource(R.mipmap.tm_qing_news_slow_voice);
            }
        } else {
            // Any state other than VISIBLE, whether INVISIBLE or GONE, unmutes.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
        }
    }

    /**
     * ADJUST_MUTE, ADJUST_UNMUTE and isStreamMute need API 23, hence the annotation.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void init(Context context) {
        super.init(context);
        voice = findViewById(R.id.voice);
        loadingView = findViewById(R.id.loading_constom);
        // The toggle reads the stream's real mute state, not a stored flag, so a mute change made
        // elsewhere is honoured on the next tap. Muted shows slow_voice, and unmuted shows
        // slow_voice_high.
        voice.setOnClickListener(v -> {
            if(audioManager.isStreamMute(AudioManager.STREAM_MUSIC)){
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                voice.setImageResource(R.mipmap.tm_qing_news_slow_voice_high);
            }else {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                voice.setImageResource(R.mipmap.tm_qing_news_slow_voice);
              } });
    }
    private void showLoading(){
        // The view is reset to hidden and stopped before start, so repeated calls always begin
        // from the stopped state.
        hideLoading();
        if (loadingView != null) {
            loadingView.setVisibility(VISIBLE);
            loadingView.start();
        }
    }
    private void hideLoading(){
        if (loadingView != null) {
            loadingView.setVisibility(INVISIBLE);
            loadingView.stop();
        }
    }

    @Override
    public void clickStartIcon() {
        super.clickStartIcon();
    }

    @Override
    protected void changeUiToPreparingShow() {
        // This replaces the base preparing layout instead of extending it. Every view state is set
        // here, and the ENDownloadView spinner is started only while it is still in STATE_PRE.
        showLoading();
        setViewShowState(mTopContainer, VISIBLE);
        setViewShowState(mBottomContainer, VISIBLE);
        setViewShowState(mStartButton, INVISIBLE);
        setViewShowState(mLoadingProgressBar, VISIBLE);
        setViewShowState(mThumbImageViewLayout, VISIBLE);
        setViewShowState(mBottomProgressBar, VISIBLE);
        setViewShowState(mLockScreen, GONE);
        if (mLoadingProgressBar instanceof ENDownloadView) {
            if(((ENDownloadView)mLoadingProgressBar).getCurrentState() == ENDownloadView.STATE_PRE){
                ((ENDownloadView) mLoadingProgressBar).start();
            }
        }
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        hideLoading();
        setViewShowState(mBottomProgressBar, VISIBLE);
        // The current thumb view is reloaded with the cover and then set back, so the base class
        // keeps it as the thumb.
        ImageView imageView = (ImageView)getThumbImageView();
        if(imageView!=null){
            Glide.with(imageView).load(moduleInfo.liveCover).into(imageView);
            setThumbImageView(imageView);
        }
    }

    public void setParams(LiveModuleInfo moduleInfo) {
              this.moduleInfo = moduleInfo;
    }

    @Override
    protected void changeUiToClear() {
        super.changeUiToClear();
        // Clear states hide the loading view, except buffering, which shows it below.
        hideLoading();
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
        hideLoading();
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        super.changeUiToPlayingBufferingClear();
        // Buffering shows the loading view even in clear mode, where the base hides the other
        // controls.
        showLoading();
    }

    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        hideLoading();
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        // Playing, paused and completed all stop the loading view and keep the bottom progress bar
        // visible.
        hideLoading();
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        hideLoading();
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        showLoading();
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        hideLoading();
        setViewShowState(mBottomProgressBar, VISIBLE);
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        hideLoading();
        // Error is the only hook here that hides the bottom progress bar; every other hook that
        // sets it makes it visible.
        setViewShowState(mBottomProgressBar, INVISIBLE);
    }
}

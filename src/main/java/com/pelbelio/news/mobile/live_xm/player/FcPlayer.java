/*
 * Extends the GSY standard player and hands its visual changes to a delegate chosen by whether
 * this instance is the full-screen copy. Each changeUiTo step runs the library's own handling
 * first, then toggles the loading circle and the pause ad. Item data, counts and ad targets are
 * kept on the inline player. They are copied to the full-screen copy when it opens, because that
 * copy is a separate player.
 */
package com.pelbelio.news.mobile.live_xm.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * The module's video player: a GSY player whose own views come from NormalPlayerDelegate inline
 * and FullPlayerDelegate in full screen. The favourite box reports to the OnStartDanmuListener,
 * the share button shares the video.
 */
public class FcPlayer extends StandardGSYVideoPlayer {

    /** Click targets of the pause ad and the watermark ad. */
    public String pauseExternal;
    public String waterExternal;

    private BasePlayerDelegate mDelegate;
    private VideoItem mParam;
    /**
     * Kept only so they can be passed on to the full-screen copy.
     */
    private String mCounts, mTime;
    private boolean mListMode;
    private OnStartDanmuListener mOnStartDanmuListener;

    public interface OnStartDanmuListener {
        void onStartDanmu(CheckBox checkBox);
    }

    public FcPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public FcPlayer(Context context) {
        super(context);
    }

    public FcPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // Both the delegate here and getLayoutId read mIfCurrentIsFullscreen, so the two always
        // pair the same way.
        mDelegate = mIfCurrentIsFullscreen ? new FullPlayerDelegate(context) : new NormalPlayerDelegate(context);
        mDelegate.init(context, this);
    }

    @Override
    public int getLayoutId() {
        return mIfCurrentIsFullscreen ? FullPlayerDelegate.sLayoutId : NormalPlayerDelegate.sLayoutId;
    }

    public void setOnStartDanmuListener(OnStartDanmuListener listener) {
        mOnStartDanmuListener = listener;
    }

    /**
     * Does nothing while no listener is set.
     */
    public void onStar(CheckBox checkBox) {
        if (mOnStartDanmuListener != null) {
            mOnStartDanmuListener.onStartDanmu(checkBox);
        }
    }

    public void onShare() {
        // Shares the item given by setParam, together with a fixed label.
        VideoUtils.hookShare(getContext(), mParam, "视频");
    }

    public void setParam(VideoItem param) {
        mParam = param;
        // Requires init to have run, because the delegate is created there.
        mDelegate.setParam(param);
    }

    public void setTimeAndCount(String counts, String time) {
        mCounts = counts;
        mTime = time;
        mDelegate.setTimeAndCount(counts, time);
    }

    public void enableListMode() {
        mListMode = true;
        mDelegate.enableListMode();
    }

    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The library builds a new player for full screen; the fields below are copied onto it,
        // and setParam and setTimeAndCount also reach that player's delegate.
        GSYBaseVideoPlayer full = super.startWindowFullscreen(context, actionBar, statusBar);
        if (full instanceof FcPlayer) {
            FcPlayer player = (FcPlayer) full;
            player.pauseExternal = pauseExternal;
            player.waterExternal = waterExternal;
            player.mOnStartDanmuListener = mOnStartDanmuListener;
            player.setParam(mParam);
            // Skipped when setTimeAndCount was never called.
            if (mCounts != null) player.setTimeAndCount(mCounts, mTime);
        }
        return full;
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
        mDelegate.hideCustomLoading();
        mDelegate.changeUiToNormal();
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
        // A new preparation hides any pause ad and shows the loading circle.
        mDelegate.hidePauseAD();
        mDelegate.showCustomLoading();
        mDelegate.changeUiToPreparingShow();
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        // Playback has begun, so both the loading circle and the pause ad are removed.
        mDelegate.hideCustomLoading();
        mDelegate.hidePauseAD();
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
        // Buffering during playback brings the loading circle back.
        mDelegate.showCustomLoading();
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
        mDelegate.hideCustomLoading();
    }

    @Override
    protected void clearFullscreenLayout() {
        super.clearFullscreenLayout();
        // Only the full-screen copy releases its delegate here; the inline player's delegate
        // stays.
        if (mIfCurrentIsFullscreen) {
            mDelegate.release();
        }
    }
}

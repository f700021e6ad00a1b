// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): the player's controls and its
// fullscreen copy. Controls are found by their id names in the layout ("start", "thumb",
// "layout_top", "layout_bottom", "loading", "bottom_progressbar", "progress", "current", "total",
// "back", "fullscreen", "title", "lock_screen"); every state change picks the matching changeUiTo*.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.util.Locale;

public abstract class GSYBaseVideoPlayer extends GSYVideoView {
    protected View mStartButton;
    protected View mThumbImageView;
    protected RelativeLayout mThumbImageViewLayout;
    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected View mLoadingProgressBar;
    protected ProgressBar mBottomProgressBar;
    protected SeekBar mProgressBar;
    protected ImageView mLockScreen;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected TextView mTitleTextView;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;

    protected boolean mIsTouchWiget = true;
    protected boolean mIsTouchWigetFull = true;
    protected boolean mShowFullAnimation = true;
    protected int mDismissControlTime = 2500;

    private GestureDetector mGestureDetector;
    private boolean mTouchingProgressBar;
    private boolean mChangePosition;
    private long mDownPosition;
    private long mSeekTimePosition;
    /** In the fullscreen copy: the inline player it came from, and what it hid. */
    private GSYBaseVideoPlayer mSmallPlayer;
    private boolean mHiddenStatusBar;
    private boolean mHiddenActionBar;
    /** In the inline player: its fullscreen copy while shown. */
    private GSYBaseVideoPlayer mFullPlayer;

    private final Runnable mDismissControlRunnable = new Runnable() {
        @Override
        public void run() {
            hideAllWidget();
        }
    };

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            setTextAndProgress();
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                postDelayed(this, 300);
            }
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        super(context);
    }

    public GSYBaseVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void changeUiToNormal();

    protected abstract void changeUiToPreparingShow();

    protected abstract void changeUiToPrepareingClear();

    protected abstract void changeUiToPlayingShow();

    protected abstract void changeUiToPlayingClear();

    protected abstract void changeUiToPauseShow();

    protected abstract void changeUiToPauseClear();

    protected abstract void changeUiToPlayingBufferingShow();

    protected abstract void changeUiToPlayingBufferingClear();

    protected abstract void changeUiToCompleteShow();

    protected abstract void changeUiToCompleteClear();

    protected abstract void changeUiToError();

    protected abstract void changeUiToClear();

    @Override
    protected void init(final Context context) {
        super.init(context);
        if (getLayoutId() != 0) {
            mStartButton = findByName("start", View.class);
            mThumbImageViewLayout = findByName("thumb", RelativeLayout.class);
            mTopContainer = findByName("layout_top", ViewGroup.class);
            mBottomContainer = findByName("layout_bottom", ViewGroup.class);
            mLoadingProgressBar = findByName("loading", View.class);
            mBottomProgressBar = findByName("bottom_progressbar", ProgressBar.class);
            mProgressBar = findByName("progress", SeekBar.class);
            mCurrentTimeTextView = findByName("current", TextView.class);
            mTotalTimeTextView = findByName("total", TextView.class);
            mBackButton = findByName("back", ImageView.class);
            mFullscreenButton = findByName("fullscreen", ImageView.class);
            mTitleTextView = findByName("title", TextView.class);
            mLockScreen = findByName("lock_screen", ImageView.class);
        } else {
            addPlainControls(context);
        }
        if (mStartButton != null) {
            mStartButton.setOnClickListener(v -> clickStartIcon());
        }
        if (mFullscreenButton != null) {
            mFullscreenButton.setOnClickListener(v -> {
                if (mIfCurrentIsFullscreen) {
                    onBackFullscreen();
                } else {
                    startWindowFullscreen(context, true, true);
                }
            });
        }
        if (mBackButton != null && mIfCurrentIsFullscreen) {
            mBackButton.setOnClickListener(v -> onBackFullscreen());
        }
        if (mLockScreen != null) {
            // The lock button is hidden here and never wired, while the library lets it lock the
            // controls in fullscreen.
            mLockScreen.setVisibility(GONE);
        }
        if (mProgressBar != null) {
            mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    mTouchingProgressBar = true;
                    removeCallbacks(mDismissControlRunnable);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mTouchingProgressBar = false;
                    if (isCurrentMediaListener() && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE)) {
                        getGSYVideoManager().seekTo(seekBar.getProgress() * getGSYVideoManager().getDuration() / seekBar.getMax());
                    }
                    startDismissControlViewTimer();
                }
            });
        }
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mDownPosition = getGSYVideoManager().getCurrentPosition();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onClickUiToggle();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A sideways drag seeks, when touch is on for this (inline or fullscreen) player.
                boolean touch = mIfCurrentIsFullscreen ? mIsTouchWigetFull : mIsTouchWiget;
                if (!touch || e1 == null || getWidth() == 0 || !isCurrentMediaListener()
                        || (mCurrentState != CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_PAUSE)) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // Drags that are more vertical than sideways are ignored in this stub, while the
                // library uses them to change volume or brightness. This stub seeks only on
                // release and shows no progress dialog during the drag.
                if (!mChangePosition && Math.abs(dx) <= Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                long duration = getGSYVideoManager().getDuration();
                mSeekTimePosition = Math.max(0, Math.min(duration, mDownPosition + (long) (dx / getWidth() * duration)));
                mChangePosition = true;
                return true;
            }
        });
        View touchArea = mTextureViewContainer != null ? mTextureViewContainer : this;
        touchArea.setOnTouchListener((v, event) -> {
            mGestureDetector.onTouchEvent(event);
            if (event.getActionMasked() == MotionEvent.ACTION_UP && mChangePosition) {
                mChangePosition = false;
                getGSYVideoManager().seekTo(mSeekTimePosition);
            }
            return true;
        });
    }

    /** Thumb, start button and loading circle over the surface, for layout id 0. */
    private void addPlainControls(Context context) {
        mThumbImageViewLayout = new RelativeLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView start = new ImageView(context);
        StateListDrawable icon = new StateListDrawable();
        icon.addState(new int[]{android.R.attr.state_selected}, context.getDrawable(android.R.drawable.ic_media_pause));
        icon.addState(new int[]{}, context.getDrawable(android.R.drawable.ic_media_play));
        start.setImageDrawable(icon);
        mStartButton = start;
        addView(start, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mLoadingProgressBar = new ProgressBar(context);
        mLoadingProgressBar.setVisibility(INVISIBLE);
        addView(mLoadingProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
        return super.setUp(url, cacheWithPlay, title);
    }

    @Override
    protected void setStateAndUi(int state) {
        mCurrentState = state;
        removeCallbacks(mProgressRunnable);
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                removeCallbacks(mDismissControlRunnable);
                setProgress(0);
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                startDismissControlViewTimer();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                startDismissControlViewTimer();
                post(mProgressRunnable);
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                removeCallbacks(mDismissControlRunnable);
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                post(mProgressRunnable);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                removeCallbacks(mDismissControlRunnable);
                setProgress(100);
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                removeCallbacks(mDismissControlRunnable);
                break;
        }
        if (mStartButton != null) {
            mStartButton.setSelected(state == CURRENT_STATE_PLAYING);
        }
    }

    /** Start button: start, pause, go on or start again, by state. */
    protected void clickStartIcon() {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        switch (mCurrentState) {
            // This stub starts at once from normal or error, while the library first shows a
            // confirm dialog off wifi when its network tip is turned on.
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
            case CURRENT_STATE_AUTO_COMPLETE:
                startPlayLogic();
                break;
            case CURRENT_STATE_PLAYING:
                onVideoPause();
                break;
            case CURRENT_STATE_PAUSE:
                onVideoResume(false);
                break;
        }
    }

    /** Double tap on the picture: pause or go on. */
    protected void touchDoubleUp() {
        if (mHadPlay) {
            clickStartIcon();
        }
    }

    /** Single tap on the picture: shows or hides the controls. */
    protected void onClickUiToggle() {
        if (mBottomContainer != null && mBottomContainer.getVisibility() == VISIBLE) {
            hideAllWidget();
            return;
        }
        switch (mCurrentState) {
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            default:
                return;
        }
        startDismissControlViewTimer();
    }

    protected void hideAllWidget() {
        switch (mCurrentState) {
            case CURRENT_STATE_PREPAREING:
                changeUiToPrepareingClear();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingClear();
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseClear();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingClear();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteClear();
                break;
        }
    }

    protected void startDismissControlViewTimer() {
        removeCallbacks(mDismissControlRunnable);
        postDelayed(mDismissControlRunnable, mDismissControlTime);
    }

    private void setTextAndProgress() {
        GSYVideoManager manager = getGSYVideoManager();
        long position = isCurrentMediaListener() ? manager.getCurrentPosition() : 0;
        long duration = isCurrentMediaListener() ? manager.getDuration() : 0;
        setProgress(duration > 0 ? (int) (position * 100 / duration) : 0);
        if (mCurrentTimeTextView != null) {
            mCurrentTimeTextView.setText(stringForTime(position));
        }
        if (mTotalTimeTextView != null) {
            mTotalTimeTextView.setText(stringForTime(duration));
        }
    }

    private void setProgress(int percent) {
        if (mProgressBar != null && !mTouchingProgressBar) {
            mProgressBar.setProgress(percent * mProgressBar.getMax() / 100);
        }
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setProgress(percent * mBottomProgressBar.getMax() / 100);
        }
    }

    private static String stringForTime(long ms) {
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public View getStartButton() {
        return mStartButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    /** The cover shown in the thumb area while the video is not playing. */
    public void setThumbImageView(View view) {
        if (mThumbImageViewLayout != null) {
            mThumbImageView = view;
            mThumbImageViewLayout.removeAllViews();
            mThumbImageViewLayout.addView(view, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    /** Sideways drag to seek on the inline player. */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    /** Sideways drag to seek on the fullscreen player. */
    public void setIsTouchWigetFull(boolean isTouchWigetFull) {
        mIsTouchWigetFull = isTouchWigetFull;
    }

    /** Fades the fullscreen player in. */
    public void setShowFullAnimation(boolean showFullAnimation) {
        mShowFullAnimation = showFullAnimation;
    }

    /** How long (ms) the controls stay before they hide. */
    public void setDismissControlTime(int dismissControlTime) {
        mDismissControlTime = dismissControlTime;
    }

    /**
     * Shows a copy of this player (made through its (Context, Boolean) constructor) over the whole
     * activity; it takes the playing video over. actionBar / statusBar: hide them meanwhile.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = CommonUtil.scanForActivity(context);
        ViewGroup vp = activity.findViewById(Window.ID_ANDROID_CONTENT);
        View old = vp.findViewById(GSYVideoManager.FULLSCREEN_ID);
        if (old != null) {
            vp.removeView(old);
        }
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class, Boolean.class).newInstance(context, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass().getName() + " needs a (Context, Boolean) constructor", e);
        }
        full.setId(GSYVideoManager.FULLSCREEN_ID);
        full.mSmallPlayer = this;
        mFullPlayer = full;
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            full.mHiddenStatusBar = true;
        }
        ActionBar bar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        if (actionBar && bar != null && bar.isShowing()) {
            bar.hide();
            full.mHiddenActionBar = true;
        }
        full.mUrl = mUrl;
        full.mOriginUrl = mOriginUrl;
        full.mTitle = mTitle;
        full.mCache = mCache;
        full.mLooping = mLooping;
        full.mPlayTag = mPlayTag;
        full.mPlayPosition = mPlayPosition;
        full.mVideoAllCallBack = mVideoAllCallBack;
        full.mIsTouchWiget = mIsTouchWiget;
        full.mIsTouchWigetFull = mIsTouchWigetFull;
        full.mDismissControlTime = mDismissControlTime;
        full.mHadPlay = mHadPlay;
        full.mCurrentPosition = mCurrentPosition;
        full.mSeekOnStart = mSeekOnStart;
        if (full.mTitleTextView != null) {
            full.mTitleTextView.setText(mTitle);
        }
        vp.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mShowFullAnimation) {
            full.setAlpha(0f);
            full.animate().alpha(1f).setDuration(300);
        }
        boolean current = isCurrentMediaListener();
        removeCallbacks(mDismissControlRunnable);
        removeCallbacks(mProgressRunnable);
        removeTextureView();
        changeUiToClear();
        if (current) {
            getGSYVideoManager().setLastListener(this);
            getGSYVideoManager().setListener(full);
            full.addTextureView();
        }
        full.setStateAndUi(mCurrentState);
        return full;
    }

    /** Leaves fullscreen: the inline player takes the video back. */
    public void onBackFullscreen() {
        if (mIfCurrentIsFullscreen) {
            clearFullscreenLayout();
        } else if (mFullPlayer != null) {
            mFullPlayer.clearFullscreenLayout();
        }
    }

    protected void clearFullscreenLayout() {
        if (!mIfCurrentIsFullscreen) {
            return;
        }
        Activity activity = CommonUtil.scanForActivity(getContext());
        if (activity != null && mHiddenStatusBar) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (activity instanceof AppCompatActivity && mHiddenActionBar
                && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            ((AppCompatActivity) activity).getSupportActionBar().show();
        }
        boolean current = isCurrentMediaListener();
        removeCallbacks(mDismissControlRunnable);
        removeCallbacks(mProgressRunnable);
        removeTextureView();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        GSYBaseVideoPlayer small = mSmallPlayer;
        mSmallPlayer = null;
        if (small == null) {
            return;
        }
        small.mFullPlayer = null;
        small.mHadPlay = mHadPlay;
        small.mCurrentPosition = mCurrentPosition;
        small.mSeekOnStart = mSeekOnStart;
        if (current) {
            getGSYVideoManager().setListener(small);
            getGSYVideoManager().setLastListener(null);
            small.addTextureView();
        }
        small.setStateAndUi(mCurrentState);
        if (small.mVideoAllCallBack != null) {
            small.mVideoAllCallBack.onQuitFullscreen(small.mOriginUrl, small.mTitle, small);
        }
    }
}

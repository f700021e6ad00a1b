// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): the base of the player views.
// It holds the url and the play state, plays through the shared GSYVideoManager and shows the
// picture on a TextureView that it puts into the layout's "surface_container".
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYVideoShotListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

public abstract class GSYVideoView extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = -1;
    protected int mBackUpPlayingBufferState = -1;
    protected long mSeekOnStart = -1;
    protected long mCurrentPosition;
    protected boolean mIfCurrentIsFullscreen;
    protected boolean mLooping;
    /** Cache while playing: the MediaPlayer engine streams without a cache, so it is only kept. */
    protected boolean mCache;
    protected boolean mHadPlay;
    protected boolean mPauseBeforePrepared;
    protected String mUrl;
    protected String mOriginUrl;
    protected String mTitle;
    protected String mPlayTag = "";
    protected int mPlayPosition = -22;
    protected Context mContext;
    protected ViewGroup mTextureViewContainer;
    protected VideoAllCallBack mVideoAllCallBack;

    /**
     * Pictures are drawn only through a TextureView in this stub, unlike the library, which can
     * also render through a SurfaceView or a GL view, as its render type says.
     */
    private TextureView mTextureView;
    private Surface mSurface;

    public GSYVideoView(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoView(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** The player's layout; 0 builds a plain one in code. */
    public abstract int getLayoutId();

    public abstract void startPlayLogic();

    protected abstract void setStateAndUi(int state);

    /** Inflates the layout and finds "surface_container" in it. Runs from the constructors. */
    protected void init(Context context) {
        mContext = context;
        if (getLayoutId() != 0) {
            inflate(context, getLayoutId(), this);
            mTextureViewContainer = findByName("surface_container", ViewGroup.class);
        } else {
            FrameLayout container = new FrameLayout(context);
            container.setBackgroundColor(Color.BLACK);
            addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mTextureViewContainer = container;
        }
    }

    /** The layout's view with the given id name, when it is of the given type. */
    protected <T extends View> T findByName(String name, Class<T> type) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        View view = id == 0 ? null : findViewById(id);
        return type.isInstance(view) ? type.cast(view) : null;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mCache = cacheWithPlay;
        mOriginUrl = url;
        mUrl = url;
        mTitle = title;
        // This stub always accepts the url and returns true, unlike the library's setUp, which can
        // return false and keep its state when called again right after the playing player changed
        // view.
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    /** Takes the shared player over (the player that had it goes back to normal) and opens mUrl. */
    protected void prepareVideo() {
        // No audio focus is requested and the screen is not kept on here, unlike the library,
        // which requests audio focus before it prepares, pauses when focus is lost and keeps the
        // screen on while playing.
        GSYVideoManager manager = getGSYVideoManager();
        if (manager.listener() != null && manager.listener() != this) {
            manager.listener().onCompletion();
        }
        manager.setListener(this);
        manager.setPlayTag(mPlayTag);
        manager.setPlayPosition(mPlayPosition);
        addTextureView();
        manager.setDisplay(mSurface);
        mBackUpPlayingBufferState = -1;
        mPauseBeforePrepared = false;
        setStateAndUi(CURRENT_STATE_PREPAREING);
        manager.prepare(getContext(), mUrl, mLooping);
    }

    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        GSYVideoManager manager = getGSYVideoManager();
        manager.start();
        if (mSeekOnStart > 0) {
            manager.seekTo(mSeekOnStart);
            mSeekOnStart = 0;
        }
        mHadPlay = true;
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mPauseBeforePrepared) {
            mPauseBeforePrepared = false;
            onVideoPause();
        }
    }

    /** The video played to its end. */
    public void onAutoCompletion() {
        // Only the state and saved position change in this stub, unlike the library, which on the
        // end also removes the render view, gives up audio focus and tells the VideoAllCallBack
        // through onAutoComplete.
        mCurrentPosition = 0;
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
    }

    /** Another player took the shared player over, or all videos were released. */
    public void onCompletion() {
        mCurrentPosition = 0;
        setStateAndUi(CURRENT_STATE_NORMAL);
        removeTextureView();
        GSYVideoManager manager = getGSYVideoManager();
        if (manager.listener() == this) {
            manager.setListener(null);
        }
        manager.setLastListener(null);
    }

    public void onError(int what, int extra) {
        // Every error code puts the player into the error state in this stub, unlike the library,
        // which skips the codes 38 and -38 and reports the error to the VideoAllCallBack.
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    public void onInfo(int what, int extra) {
        // Only buffering start and end are handled in this stub, unlike the library, which also
        // turns its render view when the engine reports that the video is rotated.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mBackUpPlayingBufferState = mCurrentState;
            if (mHadPlay && mCurrentState != CURRENT_STATE_PREPAREING && mCurrentState > 0) {
                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
            }
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mBackUpPlayingBufferState != -1) {
            if (mBackUpPlayingBufferState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                mBackUpPlayingBufferState = CURRENT_STATE_PLAYING;
            }
            if (mHadPlay && mCurrentState != CURRENT_STATE_PREPAREING && mCurrentState > 0) {
                setStateAndUi(mBackUpPlayingBufferState);
            }
            mBackUpPlayingBufferState = -1;
        }
    }

    public void onVideoSizeChanged() {
        if (mTextureView != null) {
            mTextureView.requestLayout();
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
            return;
        }
        GSYVideoManager manager = getGSYVideoManager();
        if (isCurrentMediaListener() && manager.isPlaying()) {
            mCurrentPosition = manager.getCurrentPosition();
            manager.pause();
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    /** Goes on after a pause; seek: first back to the position saved at the pause. */
    public void onVideoResume(boolean seek) {
        mPauseBeforePrepared = false;
        if (mCurrentState == CURRENT_STATE_PAUSE && isCurrentMediaListener()) {
            GSYVideoManager manager = getGSYVideoManager();
            if (seek && mCurrentPosition > 0) {
                manager.seekTo(mCurrentPosition);
            }
            manager.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** Stops the video if this player is the one playing. */
    public void release() {
        if (isCurrentMediaListener()) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isInPlayingState() {
        return mCurrentState >= 0 && mCurrentState != CURRENT_STATE_NORMAL
                && mCurrentState != CURRENT_STATE_AUTO_COMPLETE && mCurrentState != CURRENT_STATE_ERROR;
    }

    /** Where (ms) the next start begins. */
    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public GSYVideoManager getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    protected boolean isCurrentMediaListener() {
        return getGSYVideoManager().listener() == this;
    }

    /** Hands the frame on screen (or null when none is shown) to the listener. */
    public void taskShotPic(GSYVideoShotListener gsyVideoShotListener) {
        Bitmap bitmap = mTextureView != null && mTextureView.isAvailable() ? mTextureView.getBitmap() : null;
        gsyVideoShotListener.getBitmap(bitmap);
    }

    protected void addTextureView() {
        if (mTextureViewContainer == null
                || (mTextureView != null && mTextureView.getParent() == mTextureViewContainer)) {
            return;
        }
        mTextureViewContainer.removeAllViews();
        mTextureView = new RenderView(getContext());
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                mSurface = new Surface(surfaceTexture);
                if (isCurrentMediaListener()) {
                    getGSYVideoManager().setDisplay(mSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                releaseSurface();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        ViewGroup.LayoutParams params;
        if (mTextureViewContainer instanceof RelativeLayout) {
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rl.addRule(RelativeLayout.CENTER_IN_PARENT);
            params = rl;
        } else if (mTextureViewContainer instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mTextureViewContainer.addView(mTextureView, params);
    }

    protected void removeTextureView() {
        if (mTextureView != null && mTextureViewContainer != null) {
            mTextureViewContainer.removeView(mTextureView);
        }
        mTextureView = null;
        releaseSurface();
    }

    private void releaseSurface() {
        if (mSurface == null) {
            return;
        }
        if (getGSYVideoManager().getDisplay() == mSurface) {
            getGSYVideoManager().setDisplay(null);
        }
        mSurface.release();
        mSurface = null;
    }

    /** Sized by GSYVideoType's show type: 16:9, 4:3 or the video's own ratio, fitted in. */
    private static class RenderView extends TextureView {
        RenderView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            float ratio = 0;
            // Only the 16:9 and 4:3 types change the shape here, and any other type keeps the
            // video's own ratio, unlike the library, whose show types also include full-screen
            // stretch and crop modes.
            if (GSYVideoType.getShowType() == GSYVideoType.SCREEN_TYPE_16_9) {
                ratio = 16f / 9f;
            } else if (GSYVideoType.getShowType() == GSYVideoType.SCREEN_TYPE_4_3) {
                ratio = 4f / 3f;
            } else {
                GSYVideoManager manager = GSYVideoManager.instance();
                if (manager.getCurrentVideoWidth() > 0 && manager.getCurrentVideoHeight() > 0) {
                    ratio = manager.getCurrentVideoWidth() / (float) manager.getCurrentVideoHeight();
                }
            }
            if (ratio > 0 && width > 0 && height > 0) {
                if (width / (float) height > ratio) {
                    width = (int) (height * ratio);
                } else {
                    height = (int) (width / ratio);
                }
            }
            setMeasuredDimension(width, height);
        }
    }
}

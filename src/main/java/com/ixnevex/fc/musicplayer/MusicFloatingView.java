/*
 * Shows the floating music control as a round cover thumbnail with a horizontal menu (play/pause,
 * previous, next, close) beside it. Tapping the thumbnail opens the menu, a touch outside the view
 * closes it, and opening or closing is a short animation of the menu's layout width. When the view
 * sits away from the left edge, each animation frame also moves its left margin by the width
 * change, so the thumbnail's right side stays in place. The listeners registered in onViewCreated
 * keep the play/pause icon and thumbnail in step with MusicPlayer. onDestroy removes those
 * listeners again.
 */
package com.ixnevex.fc.musicplayer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.fc.musicplayer.floating.AbsFloatingView;
import com.ixnevex.fc.musicplayer.floating.FloatingLayoutParams;
import com.ixnevex.fc.musicplayer.floating.FloatingStatus;
import com.ixnevex.fc.musicplayer.util.CropCircleTransformation;
import com.ixnevex.fc.musicplayer.util.UIUtils;

/**
 * 展开的悬浮窗入口
 */
public class MusicFloatingView extends AbsFloatingView implements BaseMusicPlayer.OnStatusChangeListener,
        BaseMusicPlayer.OnMusicChangeListener {
    /**
     * Status object handed to saveStatus on pause and on menu reset. onApplyStatus reacts only to
     * this type, by collapsing the menu.
     */
    private FloatingViewStatus mStatus;
    private int mScreenWidth;
    private int mScreenHeight;
    private View mMenu;
    private ImageView mImvStartPause;
    private ImageView mImvPic;
    /**
     * Natural width of the fully open menu, taken from the measurement in onViewCreated. It is the
     * end width of the open animation, and openClose does nothing while it is 0.
     */
    private int mMenuWidth;
    private ValueAnimator mOpenCloseAnimator;
    /**
     * Menu width at the previous animation frame, used to work out how far the view moves on each
     * frame.
     */
    private int mLastValue;
    /**
     * Thumbnail width in pixels (49dp). closeNow uses it to place the collapsed view against the
     * right screen edge.
     */
    private int mImageWidth;
    /**
     * Duration in milliseconds, used for both opening and closing.
     */
    private static final int CLOSE_DURATION = 50;
    /**
     * One shared set of Glide options that crops every thumbnail to a circle.
     */
    private static RequestOptions sOpts = new RequestOptions()
       .transform(new CropCircleTransformation());

    @Override
    public void onCreate(Context context) {
        //初始化宽高
        mScreenHeight = UIUtils.getScreenLongSideLength(context);
        // Takes the long side as height and the short side as width, so both values describe
        // portrait whatever the current orientation is.
        mScreenWidth = UIUtils.getScreenShortSideLength(context);

        mImageWidth = UIUtils.dp2px(context, 49);

        mStatus = new FloatingViewStatus();
    }

    @Override
    public View onCreateView(Context context, FrameLayout frameLayout) {
        return LayoutInflater.from(context).inflate(R.layout.music_float_control_view, frameLayout, false);
    }

    @Override
    public void onViewCreated(FrameLayout container) {
        mImvStartPause = container.findViewById(R.id.image_start);
        mImvPic = container.findViewById(R.id.iv_show_control_view);
        mMenu = container.findViewById(R.id.linear_menu);

        // UNSPECIFIED specs measure the menu at its natural width, even when its layout width is 0
        // because it is collapsed.
        int w =  View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h =  View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        mMenu.measure(w, h);

        mMenuWidth = mMenu.getMeasuredWidth();

        // Only asks the player to toggle. The icon changes later, when onStatusChange reports the
        // new state.
        mImvStartPause.setOnClickListener(v -> {
            if (MusicPlayer.isInitialize()) {
                if (MusicPlayer.getInstance().isPlaying()) {
                    MusicPlayer.getInstance().pause();
                } else {
                    MusicPlayer.getInstance().play();
                }
            }
        });

        container.findViewById(R.id.image_cancle).setOnClickListener(v -> {
            if (MusicPlayer.isInitialize()) {
                MusicPlayer.getInstance().closePlayService();
                //取消后关闭此浮窗
                MusicPlayer.getInstance().hideFloatingView(UIUtils.scanForActivity(v.getContext()));
            }
        });

        container.findViewById(R.id.image_next).setOnClickListener(v -> {
            if (MusicPlayer.isInitialize()) {
                MusicPlayer.getInstance().playNext();
            }
        });

        container.findViewById(R.id.image_last).setOnClickListener(v -> {
            if (MusicPlayer.isInitialize()) {
                MusicPlayer.getInstance().playPrevious();
            }
        });

        // The first tap opens the menu. Once the menu is open, a tap is passed to
        // performMusicClick instead.
        mImvPic.setOnClickListener(v -> {
            if (isOpen()) {
                if (MusicPlayer.isInitialize()) {
                    MusicPlayer.getInstance().performMusicClick();
                }
            } else {
                openClose(true);
            }
        });

        // Listeners are added only when the player exists, and onDestroy removes them under the
        // same check.
        if (MusicPlayer.isInitialize()) {
            MusicPlayer.getInstance().registerStatusChangeListener(this);
            MusicPlayer.getInstance().registerMusicChangeListener(this);
        }

        // 更新界面
        if (!MusicPlayer.isInitialize()) {
            mImvStartPause.setImageResource(R.mipmap.music_ic_action_pause);
        } else {
            if (MusicPlayer.getInstance().isPlaying()) {
                mImvStartPause.setImageResource(R.mipmap.music_ic_action_pause);
            } else {
                mImvStartPause.setImageResource(R.mipmap.music_ic_action_play);
            }
            setMusicData(MusicPlayer.getInstance().getPlayingIndex());
        }
    }

    //重置menu
    private void resetMenu(){
        // Collapses the menu at once, with no animation. Writing the layout params only when the
        // width is not already 0 avoids a needless relayout.
        ViewGroup.LayoutParams layoutParams = mMenu.getLayoutParams();
        if (layoutParams.width != 0) {
            layoutParams.width = 0;
            mMenu.setLayoutParams(layoutParams);
        }
        saveStatus(mStatus);
    }

    @Override
    public void initFloatingViewLayoutParams(FloatingLayoutParams params) {
        params.width = FloatingLayoutParams.WRAP_CONTENT;
        params.height = FloatingLayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.START|Gravity.TOP;
        params.x = 0;
        // Starts on the left edge, 60% of the way down the long side. For a 1920px screen, y =
        // 1152.
        params.y = (int) (mScreenHeight * 0.6);
    }

    @Override
    public void onApplyStatus(FloatingStatus status) {
        if (status instanceof FloatingViewStatus) {
            // Restoring a saved status always leaves the menu collapsed.
            closeNow();
        }
    }

    @Override
    public void onPause() {
        // Cancels the animation so no frame changes the layout after the view pauses.
        if (mOpenCloseAnimator != null) mOpenCloseAnimator.cancel();
        saveStatus(mStatus);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mOpenCloseAnimator != null) mOpenCloseAnimator.cancel();
        if (MusicPlayer.isInitialize()) {
            MusicPlayer.getInstance().unregisterStatusChangeListener(this);
            MusicPlayer.getInstance().unregisterMusicChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onTouchOutFloatingView() {
        if (isOpen()) {
            openClose(false);
        }
    }

    /**
     * 展开或收起菜单
     *
     * @param open
     */
    private void openClose(boolean open) {
        if (mMenu == null || mMenuWidth <= 0) return;
        if (getNormalLayoutParams() == null) return;
        // Treats any positive left margin as docking on the right. The value is read once and
        // holds for the whole animation.
        boolean right = getNormalLayoutParams().leftMargin > 0;
        // A new animation always starts from a fixed end width, not from where the cancelled one
        // stopped.
        if (mOpenCloseAnimator != null) mOpenCloseAnimator.cancel();
        if (open) {
            mOpenCloseAnimator = ValueAnimator.ofInt(0, mMenuWidth);
            mLastValue = 0;
        } else {
            mOpenCloseAnimator = ValueAnimator.ofInt(mMenuWidth, 0);
            mLastValue = mMenuWidth;
        }
        //使动画更平滑
        mOpenCloseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mOpenCloseAnimator.setDuration(CLOSE_DURATION);
        mOpenCloseAnimator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams layoutParams = mMenu.getLayoutParams();
            int currentValue = (int)animation.getAnimatedValue();
            layoutParams.width = currentValue;
            mMenu.setLayoutParams(layoutParams);

            if (getNormalLayoutParams() != null && right) {
                // Example for a 300px menu: frames at 0, 120 and 300 give moves of 120 and 180, so
                // leftMargin shrinks by 300 as the menu grows. When closing, the moves are
                // negative and the margin grows back.
                int moveValue = currentValue - mLastValue;
                mLastValue = currentValue;
                // 整个view是居右边，当现在移动的值moveValue为正时，整个view需要移动
                getNormalLayoutParams().leftMargin -= moveValue;
                //必须刷新
                invalidate();
            }
        });
        mOpenCloseAnimator.start();
    }

    private void closeNow() {
        // Collapses the menu without animation and, when the view is docked right, pins it to the
        // right edge.
        resetMenu();
        if (getNormalLayoutParams() != null && getNormalLayoutParams().leftMargin > 0
                && getRootView() != null) {
            // Posted so the margin is set after the pending layout. For a 1080px width and a 147px
            // image, leftMargin becomes 933.
            getRootView().post(() -> {
                getNormalLayoutParams().leftMargin = mScreenWidth - mImageWidth;
                invalidate();
            });
        }
    }

    @Override
    public void onStatusChange(int status) {
        // An uninitialized player or a released state is shown the same as a pause.
        if (!MusicPlayer.isInitialize() || status == PlayController.STATE_RELEASE) {
            mImvStartPause.setImageResource(R.mipmap.music_ic_action_play);
            return;
        }
        // STATE_IDLE and unknown codes leave the icon unchanged.
        switch (status) {
            case PlayController.STATE_PAUSE:
                mImvStartPause.setImageResource(R.mipmap.music_ic_action_play);
                break;
            case PlayController.STATE_PLAYING:
            case PlayController.STATE_PREPARING:
                mImvStartPause.setImageResource(R.mipmap.music_ic_action_pause);
                break;
        }
    }

    /**
     * Marker type with no data. Its type alone tells onApplyStatus which status belongs to this
     * view.
     */
    private static class FloatingViewStatus implements FloatingStatus {
    }

    public void setMusicData(int position) {
        setMusicData(MusicPlayer.getInstance().getMusic(position));
    }

    public void setMusicData(Music music) {
        String url = null;
        if (music != null) {
            url = music.getThumbnail();
        }
        // A null music gives a null url to Glide.
        Glide.with(mImvPic).load(url).apply(sOpts).into(mImvPic);
    }

    @Override
    public void onMusicChange(int position, int previousPosition) {
        setMusicData(position);
    }

    private boolean isOpen() {
        // Counts as open whenever the menu's laid-out width is above 0, including partway through
        // an animation.
        return mMenu.getWidth() > 0;
    }

}

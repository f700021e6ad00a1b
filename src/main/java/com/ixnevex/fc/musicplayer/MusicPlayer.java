/*
 * A lazily created singleton that wraps a PlayController and listens to its status: while the
 * status is playing, a main-thread tick reports position, length and buffering every second.
 * Activity callbacks for the whole application track the resumed activity, attaching the floating
 * view on each resume and detaching it on each pause, so the view follows the screen in front. The
 * view appears only when it is wanted and enabled, music is running, and an activity is resumed
 * and not finishing. initialize must run before getInstance.
 */
package com.ixnevex.fc.musicplayer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.ixnevex.fc.musicplayer.bean.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one music player: the play queue (PlayController) with its progress ticks, clicks on
 * the playing track, and the floating mini player (MusicFloatingView) shown over the screen in
 * front while music runs and the player screen is gone (showFloatingView / setEnable).
 */
public class MusicPlayer extends BaseMusicPlayer implements PlayController.OnStatusChangeListener {
    private static final long PROGRESS_INTERVAL = 1000;
    /**
     * Created once by initialize; getInstance throws until then.
     */
    private static MusicPlayer sInstance;

    private final Context mContext;
    private final PlayController mController = new PlayController();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<OnProgressListener> mProgressListeners = new ArrayList<>();
    private final List<OnMusicClickListener> mClickListeners = new ArrayList<>();
    /**
     * Set by every play call and cleared only by closePlayService; pausing leaves it true.
     */
    private boolean mRunning;
    private boolean mEnable = true;
    /**
     * Set by showFloatingView and cleared by hideFloatingView; it survives activity changes, so
     * the view comes back on each later resume.
     */
    private boolean mFloatingWanted;
    /**
     * The activity in front, or null between its pause and the next resume.
     */
    private Activity mResumed;
    private MusicFloatingView mFloatingView;

    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            long position = mController.getCurrentPosition();
            long duration = mController.getDuration();
            // The listener list is copied, so a listener may unregister during its own callback.
            for (OnProgressListener listener : new ArrayList<>(mProgressListeners)) {
                listener.onProgress(position, duration, mController.getBufferedPercentage());
            }
            // Reposts itself, so the ticks go on until onStatusChange removes them.
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private MusicPlayer(Context context) {
        // The application context lets the singleton outlive activities and is the object cast to
        // Application to register the lifecycle callbacks.
        mContext = context.getApplicationContext();
        mController.init(mContext);
        mController.registerStatusChangeListener(this);
        ((Application) mContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                mResumed = activity;
                showFloating();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared only when the paused activity is the one recorded, so a newer resumed
                // activity is kept.
                if (mResumed == activity) {
                    mResumed = null;
                }
                // Every pause detaches the view, so it never stays on an activity that has left
                // the front.
                hideFloating();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Synchronized so that two first calls cannot create two players; later calls and their
     * contexts are ignored.
     */
    public static synchronized void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new MusicPlayer(context);
        }
    }

    public static boolean isInitialize() {
        return sInstance != null;
    }

    public static MusicPlayer getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("MusicPlayer.initialize(context) first");
        }
        return sInstance;
    }

    public void setMusicList(List<Music> musicList) {
        setMusicList(null, musicList);
    }

    /** A new queue; what played stops. */
    public void setMusicList(String id, List<Music> musicList) {
        mController.setMusicList(id, musicList);
    }

    public String getMusicListId() {
        return mController.getMusicListId();
    }

    public List<Music> getMusicList() {
        return mController.getMusicList();
    }

    public Music getMusic(int index) {
        return mController.getMusic(index);
    }

    public int getPlayingIndex() {
        return mController.getPlayIndex();
    }

    public void play() {
        // Marking the player running does not show the floating view at once; that happens on the
        // next activity resume or showFloatingView call.
        mRunning = true;
        mController.play();
    }

    public void play(int index) {
        mRunning = true;
        mController.playIndex(index);
    }

    public void pause() {
        mController.pause();
    }

    public boolean isPlaying() {
        return mController.isPlaying();
    }

    public void playNext() {
        mRunning = true;
        mController.playNext();
    }

    public void playPrevious() {
        mRunning = true;
        mController.playPrevious();
    }

    /** Position in milliseconds. */
    public void setSeek(int progress) {
        mController.setSeek(progress);
    }

    /** True while a queue has been played and not closed. */
    public boolean isRunningPlayService() {
        return mRunning;
    }

    /** Stops the music; the queue stays. */
    public void closePlayService() {
        mRunning = false;
        mController.reset();
    }

    /**
     * True when the app may not post notifications (the player's controls need them); the user is
     * then sent to the app's notification settings.
     */
    public boolean requestNotification() {
        if (NotificationManagerCompat.from(mContext).areNotificationsEnabled()) {
            return false;
        }
        // The settings screen is opened from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK because that context is not an activity.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", mContext.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        return true;
    }

    /** While disabled (a player screen is in front) the floating player stays hidden. */
    public void setEnable(boolean enable) {
        mEnable = enable;
        // Enabling again does not show the view at once; it returns on the next resume or
        // showFloatingView call.
        if (!enable) {
            hideFloating();
        }
    }

    /** Shows the floating player over the screen in front from now on (the given one may be closing). */
    public void showFloatingView(Activity activity) {
        // The view is attached to mResumed, the activity in front, as soon as all the conditions
        // in showFloating hold.
        mFloatingWanted = true;
        showFloating();
    }

    public void hideFloatingView(Activity activity) {
        mFloatingWanted = false;
        hideFloating();
    }

    /** Tells the click listeners about the playing track (the floating player's picture). */
    public void performMusicClick() {
        int index = getPlayingIndex();
        Music music = getMusic(index);
        for (OnMusicClickListener listener : new ArrayList<>(mClickListeners)) {
            listener.onMusicClick(music, index);
        }
    }

    private void showFloating() {
        // The null check keeps at most one floating view; the other checks are the conditions for
        // showing it.
        if (mFloatingView == null && mFloatingWanted && mEnable && mRunning
                && mResumed != null && !mResumed.isFinishing()) {
            mFloatingView = new MusicFloatingView();
            mFloatingView.attach(mResumed);
        }
    }

    private void hideFloating() {
        if (mFloatingView != null) {
            MusicFloatingView view = mFloatingView;
            // The field is cleared before detach, so any call back into showFloating or
            // hideFloating during detach finds no current view.
            mFloatingView = null;
            view.detach();
        }
    }

    @Override
    public void onStatusChange(int status) {
        // Removing first keeps a single tick chain; any status other than playing stops the ticks,
        // and playing posts a tick at once.
        mHandler.removeCallbacks(mProgressTick);
        if (status == PlayController.STATE_PLAYING) {
            mHandler.post(mProgressTick);
        }
    }

    public void registerBuffingListener(OnBufferingListener listener) {
        // Forwarded unchanged to the controller.
        mController.registerBuffingListener(listener);
    }

    public void unregisterBuffingListener(OnBufferingListener listener) {
        mController.unregisterBuffingListener(listener);
    }

    public void registerMusicChangeListener(OnMusicChangeListener listener) {
        mController.registerMusicChangeListener(listener);
    }

    public void unregisterMusicChangeListener(OnMusicChangeListener listener) {
        mController.unregisterMusicChangeListener(listener);
    }

    public void registerStatusChangeListener(OnStatusChangeListener listener) {
        mController.registerStatusChangeListener(listener);
    }

    public void unregisterStatusChangeListener(OnStatusChangeListener listener) {
        mController.unregisterStatusChangeListener(listener);
    }

    public void registerMusicClickListener(OnMusicClickListener listener) {
        // Adding the same listener twice is ignored, so it is called once per event.
        if (!mClickListeners.contains(listener)) {
            mClickListeners.add(listener);
        }
    }

    public void unregisterMusicClickListener(OnMusicClickListener listener) {
        mClickListeners.remove(listener);
    }

    public void registerProgressListener(OnProgressListener listener) {
        // Adding the same listener twice is ignored, so it gets one call per tick.
        if (!mProgressListeners.contains(listener)) {
            mProgressListeners.add(listener);
        }
    }

    public void unregisterProgressListener(OnProgressListener listener) {
        mProgressListeners.remove(listener);
    }
}

/*
 * Keeps a play queue and a current index, and runs a small state machine over an IMediaPlayer from
 * PlayerFactory. Public calls such as play, playIndex, playNext, playPrevious and pause change the
 * state. Player callbacks move it on: onPrepared starts playback, onCompletion advances, and
 * onInfo reports buffering. Every state change, track change and buffering event is passed to the
 * registered listeners. init must run before any method that touches the player, because mPlayer
 * is created there.
 */
package com.ixnevex.fc.musicplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixnevex.fc.musicplayer.bean.Music;
import com.ixnevex.fc.musicplayer.engine.IMediaPlayer;
import com.ixnevex.fc.musicplayer.engine.PlayerFactory;
import com.ixnevex.fc.musicplayer.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayController implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
    IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
    IMediaPlayer.OnSeekCompleteListener {
  private static final String TAG = PlayController.class.getName();
  private static final boolean LOG_ENABLE = true;

  /**
   * isPlaying and pause treat STATE_PREPARING the same as STATE_PLAYING.
   */
  public static final int STATE_IDLE = 0;
  public static final int STATE_PLAYING = 1;
  public static final int STATE_PAUSE = 2;
  public static final int STATE_PREPARING = 3;
  public static final int STATE_RELEASE = 4;

  private IMediaPlayer mPlayer;
  private Context mContext;
  private int mState = STATE_IDLE;

  private int mBufferedPercentage;
  private int mPlayIndex;
  /**
   * Index last handed to the player. A music-change event fires only when a new index differs from
   * it.
   */
  private int mLastPlayIndex;

  private String mMusicListId;
  /**
   * Its iterators work on a snapshot, so a list being read elsewhere is not broken when
   * setMusicList replaces the contents.
   */
  private CopyOnWriteArrayList<Music> mMusicList = new CopyOnWriteArrayList<>();
  private List<OnStatusChangeListener> mOnStatusChangeListenerList = new ArrayList<>();
  private List<OnMusicChangeListener> mOnMusicChangeListenerList = new ArrayList<>();
  private List<OnBufferingListener> mOnBufferingListenerList = new ArrayList<>();

  /**
   * 初始化
   *
   * @param context context
   */
  public void init(Context context) {
    // The application context kept here is used for network checks when playback starts.
    mContext = context.getApplicationContext();
    initPlayer(context);
  }

  /**
   * 设置播放队列
   *
   * @param musicList 播放队列
   */
  public void setMusicList(String id, List<Music> musicList) {
    mMusicListId = id;
    // Resets the play index and clears the last index, so the first track of a new list always
    // gives a music-change event.
    mPlayIndex = 0;
    mLastPlayIndex = -1;
    // Stops the current track and broadcasts IDLE before the new contents go in.
    reset();
    mMusicList.clear();
    mMusicList.addAll(musicList);
  }

  public String getMusicListId() {
    return mMusicListId;
  }

  public List<Music> getMusicList() {
    // Returns the live list, not a copy.
    return mMusicList;
  }

  public Music getMusic(int index) {
    // Any out-of-range index, such as -1 or size, gives null.
    return index >= 0 && index < mMusicList.size() ? mMusicList.get(index) : null;
  }

  public int getMusicCount() {
    return mMusicList.size();
  }

  public int getPlayIndex() {
    return mPlayIndex;
  }

  public Music getCurrent() {
    return getMusic(mPlayIndex);
  }

  /** 播放当前 */
  public void play() {
    if (mMusicList.isEmpty()) return;
    switch (mState) {
      case STATE_PLAYING:
        return;
      case STATE_PAUSE:
        start();
        return;
      case STATE_PREPARING:
        return;
      // From IDLE it tries the current track and skips forward if that track cannot start.
      // STATE_RELEASE has no case, so play does nothing after destroy.
      case STATE_IDLE:
        if (!playNeedIndex(mContext)) {
          autoNext();
        }
        break;
    }
  }

  public void playIndex(int i) {
    if (i < 0 || i >= mMusicList.size()) {
      if (LOG_ENABLE) Log.e(TAG, "播放位置不合法");
      return;
    }
    // Choosing the index already current does not reset. play() then resumes from pause or ignores
    // the call.
    if (i != mPlayIndex) {
      reset();
      mPlayIndex = i;
    }
    play();
  }

  public void playNext() {
    // Wraps around: with 5 tracks at index 4, next goes to 0. With an empty list, 0 >= -1 also
    // sends it to playIndex(0), which logs and returns.
    if (mPlayIndex >= mMusicList.size() - 1) {
      playIndex(0);
    } else {
      autoNext();
    }
  }

  public void playPrevious() {
    // Wraps backwards: with 5 tracks at index 0, previous goes to index 4.
    int index = mPlayIndex <= 0 ? mMusicList.size() : mPlayIndex;
    playIndex(index - 1);
  }

  /** 暂停 */
  public void pause() {
    if (mState == STATE_PLAYING || mState == STATE_PREPARING) {
      // Setting PAUSE while still preparing stops onPrepared from starting playback. Listeners see
      // the new state before the player pauses.
      changeState(STATE_PAUSE);
      mPlayer.pause();
    }
  }

  public void reset(){
    changeState(STATE_IDLE);
    mPlayer.reset();
  }

  /**
   * 跳转到指定位置
   *
   * @param progress progress
   */
  public void setSeek(int progress) {
    mPlayer.seekTo(progress);
  }

  public long getCurrentPosition() {
    return mPlayer.getCurrentPosition();
  }

  public long getDuration() {
    return mPlayer.getDuration();
  }

  public int getBufferedPercentage() {
    return mBufferedPercentage;
  }

  public boolean isPlaying() {
    return (mState == STATE_PLAYING || mState == STATE_PREPARING);
  }

  public void destroy() {
    // RELEASE is broadcast before the lists are cleared, so every listener still receives it.
    changeState(STATE_RELEASE);
    mPlayer.release();
    mOnStatusChangeListenerList.clear();
    mOnMusicChangeListenerList.clear();
    mOnBufferingListenerList.clear();
  }

  private IMediaPlayer getPlayer() {
    return PlayerFactory.getPlayManager();
  }

  private void changeState(int state) {
    mState = state;
    for (OnStatusChangeListener onStateChangeListener : mOnStatusChangeListenerList) {
      onStateChangeListener.onStatusChange(state);
    }
  }

  private boolean available(Music music) {
    return music != null && !TextUtils.isEmpty(music.getUrl());
  }

  private void initPlayer(Context context) {
    mPlayer = getPlayer();
    mPlayer.init(context);
    mPlayer.setOnPreparedListener(this);
    mPlayer.setOnCompletionListener(this);
    mPlayer.setOnBufferingUpdateListener(this);
    mPlayer.setOnErrorListener(this);
    mPlayer.setOnInfoListener(this);
    mPlayer.setOnSeekCompleteListener(this);
  }

  /**
   * 播放当前位置的音乐
   *
   * @param context context
   */
  private boolean playNeedIndex(Context context) {
    // Returns true only when a prepare request was actually sent.
    Music music = getMusic(mPlayIndex);
    if (available(music)) {
      String url = music.getUrl();
      // When offline, each call fails, so play() and autoNext walk to the end of the list and stop
      // idle at index 0.
      if (!NetworkUtils.isConnected(context)) {
        if (LOG_ENABLE) Log.e(TAG, "没有网络!!!!!");
        reset();
        return false;
      }
      return playReal(url, mPlayIndex);
    }
    return false;
  }

  private boolean playReal(String url, int index) {
    try {
      // The change event fires before the data source is set, so listeners hear of the new index
      // even if setup then throws.
      if (mLastPlayIndex != index) {
        //Change music.
        notifyChange(index, mLastPlayIndex);
      }
      mLastPlayIndex = index;
      mPlayer.reset();
      mPlayer.setDataSource(url);
      mPlayer.prepareAsync();
      // PREPARING lasts until onPrepared switches to PLAYING.
      changeState(STATE_PREPARING);
      return true;
    } catch (Exception e) {
      // On any failure the state returns to IDLE and false makes the caller skip this track.
      reset();
      return false;
    }
  }

  private void notifyChange(int position, int previousPosition) {
    for (OnMusicChangeListener onMusicChangeListener : mOnMusicChangeListenerList) {
      onMusicChangeListener.onMusicChange(position, previousPosition);
    }
  }

  private void notifyBuffing(boolean isBuffingStart) {
    if (isBuffingStart) {
      for (OnBufferingListener onBufferingListener : mOnBufferingListenerList) {
        onBufferingListener.onBufferingStart();
      }
    } else {
      for (OnBufferingListener onBufferingListener : mOnBufferingListenerList) {
        onBufferingListener.onBufferingEnd();
      }
    }
  }

  /**
   * 播放下一首，到末尾时重置到第一首
   *
   */
  private void autoNext() {
    // Recurses past each unplayable track until one starts or the end is reached. At the end it
    // resets and parks on index 0 without playing.
    mPlayIndex++;
    if (mPlayIndex >= mMusicList.size()) {
      reset();
      mPlayIndex = 0;
    } else if (!playNeedIndex(mContext)) {
      autoNext();
    }
  }

  private void start() {
    changeState(STATE_PLAYING);
    mPlayer.start();
  }

  private void updateBuffering(int percentage) {
    this.mBufferedPercentage = percentage;
  }

  private void setError(int what, int extra) {
    if (LOG_ENABLE) Log.e(TAG, "error(" + what + "," + extra + ")");
  }

  @Override
  public void onPrepared(IMediaPlayer iMediaPlayer) {
    // Starts playing as soon as the track is prepared, unless pause() ran while it was preparing.
    mBufferedPercentage = 0;
    // Leaves a track paused if pause() was called while it was still preparing.
    if (mState == STATE_PAUSE) return;
    changeState(STATE_PLAYING);
    mPlayer.start();
  }

  @Override
  public void onCompletion(IMediaPlayer iMediaPlayer) {
    // After the last track finishes, autoNext stops at index 0 and does not play it.
    autoNext();
  }

  @Override
  public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
    updateBuffering(i);
  }

  @Override
  public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
    setError(i, i1);
    // Errors are only logged here, and the state is left as it is.
    return false;
  }

  @Override
  public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
    if (LOG_ENABLE) Log.e(TAG, "info(" + i + "," + i1 + ")");
    // 701: 开始缓冲, 702: 缓冲结束
    if (i == 701) {
      notifyBuffing(true);
    } else if (i == 702) {
      notifyBuffing(false);
    }
    // Other info codes are only logged.
    return false;
  }

  @Override
  public void onSeekComplete(IMediaPlayer iMediaPlayer) {
  }

  public interface OnStatusChangeListener {
    void onStatusChange(int status);
  }

  public void registerStatusChangeListener(OnStatusChangeListener statusChangeListener) {
    // Registering the same listener twice has no effect, so each listener gets one call per event.
    if (!mOnStatusChangeListenerList.contains(statusChangeListener)) {
      mOnStatusChangeListenerList.add(statusChangeListener);
    }
  }

  public void unregisterStatusChangeListener(OnStatusChangeListener statusChangeListener) {
    mOnStatusChangeListenerList.remove(statusChangeListener);
  }

  public interface OnMusicChangeListener {
    void onMusicChange(int position, int previousPosition);
  }

  public void registerMusicChangeListener(OnMusicChangeListener musicChangeListener) {
    if (!mOnMusicChangeListenerList.contains(musicChangeListener)) {
      mOnMusicChangeListenerList.add(musicChangeListener);
    }
  }

  public void unregisterMusicChangeListener(OnMusicChangeListener musicChangeListener) {
    mOnMusicChangeListenerList.remove(musicChangeListener);
  }

  public interface OnBufferingListener {
    void onBufferingStart();

    void onBufferingEnd();
  }

  public void registerBuffingListener(OnBufferingListener bufingListener) {
    if (!mOnBufferingListenerList.contains(bufingListener)) {
      mOnBufferingListenerList.add(bufingListener);
    }
  }

  public void unregisterBuffingListener(OnBufferingListener bufingListener) {
    mOnBufferingListenerList.remove(bufingListener);
  }
}

/*
 * Adapts the platform MediaPlayer to IMediaPlayer: init creates the player and marks it as music
 * playback, and every other call passes straight through. Calls must follow MediaPlayer's own
 * order: reset, setDataSource, prepareAsync, then start once the prepared listener fires. Calls
 * that are legal only in some states (pause, seekTo, position and duration) swallow
 * IllegalStateException, and the two getters return 0 instead. Listeners are wrapped so handlers
 * receive this adapter, not the platform player.
 */
package com.ixnevex.fc.musicplayer.engine;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import java.io.IOException;

/** The engine on the system's android.media.MediaPlayer. */
public class AndroidMediaPlayer implements IMediaPlayer {
    /**
     * Null until init runs, so init must come before every other method.
     */
    private MediaPlayer mPlayer;

    @Override
    public void init(Context context) {
        mPlayer = new MediaPlayer();
        mPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
    }

    @Override
    public void reset() {
        mPlayer.reset();
    }

    @Override
    public void setDataSource(String url) throws IOException {
        mPlayer.setDataSource(url);
    }

    @Override
    public void prepareAsync() {
        mPlayer.prepareAsync();
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void pause() {
        // A track still preparing has nothing to pause yet.
        try {
            mPlayer.pause();
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public void seekTo(int msec) {
        try {
            // Outside a seekable state, for example before preparing has finished, the seek is
            // dropped rather than kept for later.
            mPlayer.seekTo(msec);
        } catch (IllegalStateException ignored) {
        }
    }

    @Override
    public long getCurrentPosition() {
        try {
            // The platform's int milliseconds are widened to long; 0 stands in when the player is
            // in no state that has a position.
            return mPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        try {
            return mPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public void release() {
        mPlayer.release();
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mPlayer.setOnPreparedListener(mp -> listener.onPrepared(this));
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mPlayer.setOnCompletionListener(mp -> listener.onCompletion(this));
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mPlayer.setOnBufferingUpdateListener((mp, percent) -> listener.onBufferingUpdate(this, percent));
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        // The handler's boolean goes back to MediaPlayer, which also calls the completion listener
        // when the handler returns false.
        mPlayer.setOnErrorListener((mp, what, extra) -> listener.onError(this, what, extra));
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mPlayer.setOnInfoListener((mp, what, extra) -> listener.onInfo(this, what, extra));
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mPlayer.setOnSeekCompleteListener(mp -> listener.onSeekComplete(this));
    }
}

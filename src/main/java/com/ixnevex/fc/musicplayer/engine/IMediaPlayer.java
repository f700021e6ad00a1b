/*
 * Hides the engine behind one playback lifecycle: init once; then, per track, reset,
 * setDataSource, prepareAsync, and start after onPrepared; release at the end. Every event
 * interface passes back the IMediaPlayer itself, so handlers can act on it without knowing the
 * engine. onError and onInfo return whether the event was handled.
 */
package com.ixnevex.fc.musicplayer.engine;

import android.content.Context;

import java.io.IOException;

/** The playing engine under the play queue: one media player and its events. */
public interface IMediaPlayer {

    void init(Context context);

    void reset();

    /**
     * Declared to throw so an engine can report a source it cannot open at this call, before
     * preparing starts.
     */
    void setDataSource(String url) throws IOException;

    void prepareAsync();

    void start();

    void pause();

    void seekTo(int msec);

    long getCurrentPosition();

    long getDuration();

    void release();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }
}

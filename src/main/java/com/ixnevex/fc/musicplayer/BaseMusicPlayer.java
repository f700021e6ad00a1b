/*
 * Holds the listener types MusicPlayer accepts. The three that extend PlayController's listeners
 * go straight to the controller when they are registered, while MusicPlayer keeps the click and
 * progress listeners and calls them itself.
 */
package com.ixnevex.fc.musicplayer;

import com.ixnevex.fc.musicplayer.bean.Music;

/** The listeners of the music player; status, track and buffering events come from the play queue (PlayController). */
public abstract class BaseMusicPlayer {

    public interface OnBufferingListener extends PlayController.OnBufferingListener {
    }

    public interface OnMusicChangeListener extends PlayController.OnMusicChangeListener {
    }

    public interface OnStatusChangeListener extends PlayController.OnStatusChangeListener {
    }

    public interface OnMusicClickListener {
        void onMusicClick(Music music, int position);
    }

    public interface OnProgressListener {
        /** Position and length in milliseconds, buffered in percent. */
        void onProgress(long currentProgress, long maxProgress, int bufferingProgress);
    }
}

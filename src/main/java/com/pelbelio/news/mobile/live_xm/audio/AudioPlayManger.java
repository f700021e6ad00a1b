/*
 * Pauses the shared music player if it has been initialised and is playing; otherwise does
 * nothing.
 */
package com.pelbelio.news.mobile.live_xm.audio;

import com.ixnevex.fc.musicplayer.MusicPlayer;

/** Stops the audio of the lists when their page goes away. */
public class AudioPlayManger {

    public static void releaseAll() {
        if (MusicPlayer.isInitialize() && MusicPlayer.getInstance().isPlaying()) {
            MusicPlayer.getInstance().pause();
        }
    }
}

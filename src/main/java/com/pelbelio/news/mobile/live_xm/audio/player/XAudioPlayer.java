/*
 * Static pass-through: releasing here only pauses the music player, by way of AudioPlayManger.
 */
package com.pelbelio.news.mobile.live_xm.audio.player;

import com.pelbelio.news.mobile.live_xm.audio.AudioPlayManger;

/** The audio played from list cards (through the music player). */
public class XAudioPlayer {

    /** Stops it, e.g. before a video opens. */
    public static void releaseAllAudios() {
        AudioPlayManger.releaseAll();
    }
}

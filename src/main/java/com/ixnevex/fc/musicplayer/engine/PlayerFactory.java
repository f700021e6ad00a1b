/*
 * Returns a new, uninitialised AndroidMediaPlayer on every call; callers must init it.
 */
package com.ixnevex.fc.musicplayer.engine;

/** Makes the engine the play queue plays through. */
public class PlayerFactory {

    public static IMediaPlayer getPlayManager() {
        return new AndroidMediaPlayer();
    }
}

/*
 * Subclasses JiaoZi's MediaPlayer-based engine only to make pause do nothing until its media
 * handler exists.
 */
package com.pelnelix.ventures.shldujsbde.utils

import cn.jzvd.JZMediaSystem
import cn.jzvd.Jzvd

/**
 * The live room's engine for the looping MP4 and the replay. ExoPlayer is not to be had here, so it
 * plays through the system MediaPlayer engine of JiaoZi.
 */
class JZMediaExo(jzvd: Jzvd) : JZMediaSystem(jzvd) {
    /** JZMediaSystem makes its media thread only once the surface is ready; until then nothing plays to pause. */
    override fun pause() {
        if (mMediaHandler != null) super.pause()
    }
}

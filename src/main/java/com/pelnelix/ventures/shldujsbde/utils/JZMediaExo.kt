package com.pelnelix.ventures.shldujsbde.utils

import cn.jzvd.JZMediaSystem
import cn.jzvd.Jzvd

/**
 * The live room's engine for the looping MP4 and the replay. ExoPlayer is not to be had here, so it
 * plays through the system MediaPlayer engine of JiaoZi.
 */
class JZMediaExo(jzvd: Jzvd) : JZMediaSystem(jzvd)

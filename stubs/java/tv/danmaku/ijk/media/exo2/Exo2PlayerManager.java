// Stand-in for GSYVideoPlayer's exo2 module (tv.danmaku.ijk.media.exo2, not served; ExoPlayer is
// not on the class path either): the engine PlayerFactory is set to, playing through
// android.media.MediaPlayer like SystemPlayerManager.
package tv.danmaku.ijk.media.exo2;

import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;

public class Exo2PlayerManager extends SystemPlayerManager {
}

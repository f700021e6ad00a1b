// Stand-in for Qiniu QPlayer2 (com.qiniu.qmedia, not served): player settings. The stand-in plays with
// android.media.MediaPlayer, which picks its decoder itself, so only the automatic choice exists.
package com.qiniu.qmedia.component.player;

public class QPlayerSetting {
    public enum QPlayerDecoder {
        QPLAYER_DECODER_SETTING_AUTO
    }
}

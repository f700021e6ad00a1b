// Stand-in for Qiniu QPlayer2 (com.qiniu.qmedia, not served): the player's controls, got from
// QSurfacePlayerView.getPlayerControlHandler().
package com.qiniu.qmedia.component.player;

import android.content.Context;

public interface QIPlayerControlHandler {
    void init(Context context);

    void setDecodeType(QPlayerSetting.QPlayerDecoder decoder);

    void playMediaModel(QMediaModel model, long startPos);

    void release();

    void addPlayerStateChangeListener(QIPlayerStateChangeListener listener);

    void removePlayerStateChangeListener(QIPlayerStateChangeListener listener);

    void addPlayerBufferingChangeListener(QIPlayerBufferingListener listener);

    void removePlayerBufferingChangeListener(QIPlayerBufferingListener listener);

    void addPlayerMediaNetworkListener(QIPlayerMediaNetworkListener listener);

    void removePlayerMediaNetworkListener(QIPlayerMediaNetworkListener listener);
}

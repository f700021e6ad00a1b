// Stand-in for Qiniu QPlayer2 (com.qiniu.qmedia, not served): told of each player state change.
package com.qiniu.qmedia.component.player;

public interface QIPlayerStateChangeListener {
    void onStateChanged(QPlayerState state);
}

// Stand-in for Qiniu QPlayer2 (com.qiniu.qmedia, not served): the states the player reports.
package com.qiniu.qmedia.component.player;

public enum QPlayerState {
    PREPARE,
    PLAYING,
    COMPLETED,
    ERROR,
    RELEASE
}

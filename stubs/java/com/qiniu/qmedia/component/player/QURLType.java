// Stand-in for Qiniu QPlayer2 (com.qiniu.qmedia, not served): the kind of stream a URL carries.
package com.qiniu.qmedia.component.player;

/**
 * QPlayer2's enum also has other kinds.
 */
public enum QURLType {
    QAUDIO_AND_VIDEO
}

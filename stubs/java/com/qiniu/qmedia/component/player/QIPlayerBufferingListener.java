// Stand-in for Qiniu QPlayer2 (com.qiniu.qmedia, not served): told when playback stalls to buffer and resumes.
package com.qiniu.qmedia.component.player;

public interface QIPlayerBufferingListener {
    void onBufferingStart();

    void onBufferingEnd();
}

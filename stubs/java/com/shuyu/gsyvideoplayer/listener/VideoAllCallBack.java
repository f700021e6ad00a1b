// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): player events for the app.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    /** The fullscreen player was left; objects are the title and the inline player. */
    void onQuitFullscreen(String url, Object... objects);
}

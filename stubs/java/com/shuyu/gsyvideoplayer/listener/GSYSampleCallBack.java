// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): VideoAllCallBack that ignores
// every event; subclasses override the ones they need.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack implements VideoAllCallBack {
    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }
}

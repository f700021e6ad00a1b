// Stand-in for Qiniu PLDroid media streaming (com.qiniu.pili.droid.streaming, not served): hears the
// manager's state changes (extra: what goes with the state, or null).
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}

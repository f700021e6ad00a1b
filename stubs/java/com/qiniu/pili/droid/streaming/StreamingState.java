// Stand-in for Qiniu PLDroid media streaming (com.qiniu.pili.droid.streaming, not served): the states
// a MediaStreamingManager reports.
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    PREPARING,
    READY,
    CONNECTING,
    STREAMING,
    SHUTDOWN,
    IOERROR,
    DISCONNECTED,
    AUDIO_RECORDING_FAIL,
    OPEN_CAMERA_FAIL
}

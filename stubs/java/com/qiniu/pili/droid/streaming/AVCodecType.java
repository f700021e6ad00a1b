// Stand-in for Qiniu PLDroid media streaming (com.qiniu.pili.droid.streaming, not served): the
// encoders a MediaStreamingManager uses.
package com.qiniu.pili.droid.streaming;

public enum AVCodecType {
    SW_VIDEO_WITH_SW_AUDIO_CODEC
}

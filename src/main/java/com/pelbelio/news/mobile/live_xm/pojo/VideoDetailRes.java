package com.pelbelio.news.mobile.live_xm.pojo;

import com.google.gson.annotations.SerializedName;

/** Detail of one video or audio. */
public class VideoDetailRes {
    @SerializedName("data")
    public VideoItem videoItem;
}

/*
 * The reply's "data" array maps straight to a list of VideoItem rows.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One page of short videos. */
public class ShortVideoResp {
    @SerializedName("data")
    public List<VideoItem> videoItemList;
}

/*
 * Gson target for one page of image-text posts, read from the reply's "list" key into GraphicInfo
 * rows.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One page of a live's image-text posts. */
public class GraphicResp {
    @SerializedName("list")
    public List<GraphicInfo> graphicInfos;
}

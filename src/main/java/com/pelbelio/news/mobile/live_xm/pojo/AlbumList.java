/*
 * Gson reads the reply's data object into a BaseRep that holds a VideoItem list.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import com.google.gson.annotations.SerializedName;
import com.pelbelio.news.mobile.base.rep.BaseRep;

import java.util.List;

/** One page of an album's items. */
public class AlbumList {
    @SerializedName("data")
    public BaseRep<List<VideoItem>> baseRep;
}

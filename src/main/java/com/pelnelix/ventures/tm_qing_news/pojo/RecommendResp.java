/*
 * Gson puts the page's entries in data, which is null when the key is missing.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the recommendation list (recommendList); an empty page is its end.
 */
public class RecommendResp {
    @SerializedName("data")
    public List<RecommendInfo> data;
}

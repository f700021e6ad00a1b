/*
 * Gson maps a callback payload's informationId, appId and url onto these fields; a missing
 * informationId reads as 0.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * An external link a page reports through outlinkCallback.
 */
public class OutLink {
    @SerializedName("informationId")
    public int informationId;
    @SerializedName("appId")
    public String appId;
    @SerializedName("url")
    public String url;
}

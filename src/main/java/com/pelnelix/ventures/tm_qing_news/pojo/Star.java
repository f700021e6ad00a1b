/*
 * Gson turns the paramStr JSON into these fields and back. A field missing from the JSON reads as
 * 0 or null, so an absent extUrl counts as not an external link.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * What a star or footprint stores to open the entry again (sent as paramStr, and read back from
 * the "paramStr" extra).
 */
public class Star {
    @SerializedName("informationId")
    public int informationId;
    @SerializedName("picType")
    public int picType;
    /** 1 for an external link. */
    @SerializedName("extUrl")
    public int extUrl;
    @SerializedName("h5url")
    public String h5url;
}

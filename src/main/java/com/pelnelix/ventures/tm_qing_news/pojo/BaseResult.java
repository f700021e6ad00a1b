/*
 * Gson leaves code at 0 and msg at null when the keys are missing, so a body without code never
 * reads as success.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Plain response of the write calls; code 200 is success.
 */
public class BaseResult {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
}

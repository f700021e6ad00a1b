/*
 * Carries the same code and msg pair as BaseResult plus data; Gson leaves data null when the key
 * is missing.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Response of fcmatrix/api/followMatrix: the followed account as it is now.
 */
public class AttenReturnBean {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public MatrixListInfo data;
}

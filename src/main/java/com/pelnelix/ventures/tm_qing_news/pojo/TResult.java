/*
 * Gson needs the full generic type, e.g. TResult<ServiceInfo>, to build data; msg carries the
 * server's text.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Response wrapper whose payload is under "data".
 */
public class TResult<T> {
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public T data;
}

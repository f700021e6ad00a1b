/*
 * Gson places the reply's "data" object in menuResp, which is null if absent.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Response of fcmatrix/client/getPublishMenu.
 */
public class Menu {
    @SerializedName("data")
    public MenuResp menuResp;
}

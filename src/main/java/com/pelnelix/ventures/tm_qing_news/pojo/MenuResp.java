/*
 * Gson fills every field from the data object. An int absent from the JSON stays 0, so a missing
 * identity or effect reads as 0.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The member's publish menu: the entries, whether the member has a matrix account (identity) and
 * whether it is active (effect).
 */
public class MenuResp {
    @SerializedName("menu")
    public List<MenuData> menuDataList;
    @SerializedName("identity")
    public int identity;
    @SerializedName("effect")
    public int effect;
    @SerializedName("matrix_id")
    public int matrix_id;

    public static class MenuData {
        @SerializedName("type")
        public int type;
        @SerializedName("title")
        public String title;

        /**
         * Lets menu entries be built in code as well as parsed from the reply.
         */
        public MenuData(int type, String title) {
            this.type = type;
            this.title = title;
        }
    }
}

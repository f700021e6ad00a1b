/*
 * Gson keeps info as a raw JsonElement because it may be an object or an empty array. Check
 * isJsonObject before converting it to Info; list and totalPage page the entries.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a theme's entries with the theme's header info (an object, or an empty array when
 * there is none).
 */
public class Theme {
    @SerializedName("info")
    public JsonElement info;
    @SerializedName("totalPage")
    public int totalPage;
    @SerializedName("list")
    public List<Information> list;

    /**
     * Gson does not bind this directly; it is the shape to convert info into when info is an
     * object.
     */
    public static class Info {
        @SerializedName("theme_img")
        public String themeImg;
        @SerializedName("theme_name")
        public String themeName;
        @SerializedName("key_words")
        public String keyWords;
        @SerializedName("description")
        public String description;
    }
}

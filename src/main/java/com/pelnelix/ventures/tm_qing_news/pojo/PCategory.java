/*
 * Gson builds the channel list from categoryList. Each Category holds a channel's id, name,
 * visibility, link and style, and fragmentName is the one field meant to be filled on the client.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The channel list (fcinformation/Plate/v2plateList).
 */
public class PCategory {
    @SerializedName("categoryList")
    public List<Category> categoryList;

    public static class Category {
        @SerializedName("plate_id")
        public int plateId;
        @SerializedName("plate_name")
        public String plateName;
        /** 1 when the channel is served by another module, named by typeName. */
        @SerializedName("is_other")
        public int isOther;
        /** 2 hides the channel. */
        @SerializedName("is_show")
        public int isShow;
        @SerializedName("type_name")
        public String typeName;
        /**
         * Stays 0 when the JSON has no other_plate_id.
         */
        @SerializedName("other_plate_id")
        public int otherPlateId;
        @SerializedName("url")
        public String url;
        /**
         * Null when the reply has no config object, so read config.style only after a null check.
         */
        @SerializedName("config")
        public Config config;
        /** Set on the client from CategoryHelper. */
        public String fragmentName;
    }

    public static class Config {
        @SerializedName("style")
        public String style;
    }
}

/*
 * Gson maps the snake_case keys of the config object onto camelCase fields; missing keys leave 0,
 * false or null.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * The news module's app configuration (fcinformation/AppConfig/getConf).
 */
public class AppConfig {
    @SerializedName("config")
    public Config config;

    /**
     * Static nested, so Gson can create it without an outer AppConfig.
     */
    public static class Config {
        /** Tab selected at start, counting from 1. */
        @SerializedName("default_index")
        public int defaultIndex;
        /** Leading channels that can't be moved or removed. */
        @SerializedName("fixed_count")
        public int fixedCount;
        /** Header style 1 to 5. */
        @SerializedName("top_style")
        public int topStyle;
        /**
         * Gson reads these booleans only from JSON true or false (or their string forms); a number
         * such as 1 fails the whole parse.
         */
        @SerializedName("matrix_switch")
        public boolean matrixSwitch;
        @SerializedName("is_enable_media")
        public boolean isEnableMedia;
        @SerializedName("site_home_logo")
        public String siteHomeLogo;
        @SerializedName("site_logo")
        public String siteLogo;
        @SerializedName("matrix_logo")
        public String matrixLogo;
        @SerializedName("help_color")
        public String helpColor;
        @SerializedName("share_logo")
        public String shareLogo;
    }
}

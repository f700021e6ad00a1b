/*
 * Gson builds the channel page from plateList. Each Plate carries header and color settings, a
 * template style with its page size, a grid shape in extendStyle, and its content as entries or
 * matrix accounts. The layout numbers arrive as strings.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The first page of a channel (fcinformation/Api/getIndexList): its plates, each with a template
 * style and its entries.
 */
public class Plates {
    @SerializedName("plateList")
    public List<Plate> plateList;

    public static class Plate {
        @SerializedName("plate_id")
        public int plateId;
        @SerializedName("plate_name")
        public String plateName;
        /**
         * An int flag taken as it stands from the JSON; 0 when the key is missing.
         */
        @SerializedName("is_show_header")
        public int isShowHeader;
        @SerializedName("back_color")
        public String backColor;
        @SerializedName("icon")
        public String icon;
        /**
         * Null when the reply omits template_conf, and likewise extendStyle for extend_style;
         * check both before reading style, limit, row or widthHeight.
         */
        @SerializedName("template_conf")
        public TemplateConf templateConf;
        @SerializedName("extend_style")
        public ExtendStyle extendStyle;
        /**
         * Null when the JSON lacks the key; otherwise the plate's Information entries for its
         * template.
         */
        @SerializedName("serviceLists")
        public List<Information> serviceLists;
        /**
         * Null when the JSON lacks the key; the matrix accounts a plate of that kind lists.
         */
        @SerializedName("matrixListInfos")
        public List<MatrixListInfo> matrixListInfos;

        /**
         * Explicit no-arg constructor, so a Plate can be built in code as well as by Gson.
         */
        public Plate() {
        }
    }

    public static class TemplateConf {
        @SerializedName("style")
        public String style;
        /** Page size of the plate's load-more, as text. */
        @SerializedName("limit")
        public String limit;
    }

    public static class ExtendStyle {
        /** Entries per row, as text. */
        @SerializedName("row")
        public String row;
        /** Width to height ratio of an entry, as text. */
        @SerializedName("width_height")
        public String widthHeight;
    }
}

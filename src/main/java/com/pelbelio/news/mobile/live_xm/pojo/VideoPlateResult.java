/*
 * Public-field data holder: VideoPlate entries, each with display fields, a TemplateConf and its
 * own VideoItem list.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import java.util.List;

/** First page of a video plate: its sub-plates with their videos. */
public class VideoPlateResult {
    public List<VideoPlate> videoPlateList;

    public static class VideoPlate {
        public int plateId;
        public String plateName;
        public String icon;
        public String backColor;
        public int showTitle;
        public int showLine;
        public TemplateConf templateConf;
        public List<VideoItem> videoItemList;
    }

    public static class TemplateConf {
        /**
         * Held as a String, so any numeric use needs parsing by the reader.
         */
        public String limit;
        public String style;
    }
}

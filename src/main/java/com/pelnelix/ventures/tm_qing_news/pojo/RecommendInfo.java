/*
 * Gson fills this read-only entry by field name, and the getters return the values unchanged.
 * publishTime therefore stays in seconds and must be multiplied by 1000 for millisecond date APIs.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * An entry of the recommendation list. itemType 1 is an article, 2 a gallery, 4 a video;
 * publishTime is in seconds. Field names are those of the JSON.
 */
public class RecommendInfo {
    private int itemType;
    private int itemId;
    private String title;
    private String url;
    private String coverUrl;
    private String resource;
    /**
     * A long, so second values past the int range still fit.
     */
    private long publishTime;

    public int getItemType() {
        return itemType;
    }

    public int getItemId() {
        return itemId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getResource() {
        return resource;
    }

    public long getPublishTime() {
        return publishTime;
    }
}

/*
 * Gson fills this plain holder from the page's JSON, each field from the key named in its
 * SerializedName. When a key is absent, int flags stay 0 and strings stay null.
 */
package com.pelnelix.ventures.tm_qing_news.web;

import com.google.gson.annotations.SerializedName;

/**
 * What an article page reports about itself through tmObj.informationCallback: its entry (type 1
 * information, else theme), whether it may be shared, starred and reprinted, the member's star
 * and the texts and picture for sharing.
 */
public class JSInfo {
    @SerializedName("informationId")
    public int informationId;
    @SerializedName("type")
    public int type;
    @SerializedName("starId")
    public int starId;
    @SerializedName("isShowShare")
    public int isShowShare;
    @SerializedName("isShowStar")
    public int isShowStar;
    @SerializedName("isReprint")
    public int isReprint;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("share_pic")
    public String share_pic;

    /** Takes over what a later report of the same page says. */
    public void update(JSInfo info) {
        // Every field is copied, nulls and zeros included, so a later report that omits title or
        // share_pic clears the earlier value instead of keeping it.
        informationId = info.informationId;
        type = info.type;
        starId = info.starId;
        isShowShare = info.isShowShare;
        isShowStar = info.isShowStar;
        isReprint = info.isReprint;
        title = info.title;
        description = info.description;
        share_pic = info.share_pic;
    }
}

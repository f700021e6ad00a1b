/*
 * Gson maps a live-detail JSON response onto this subclass of Live, filling the extra fields from
 * the JSON keys named in each SerializedName annotation.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import com.google.gson.annotations.SerializedName;
import com.pelbelio.news.mobile.base.entity.Live;

import java.util.List;

public class LiveDetailsRes extends Live {

    @SerializedName("end_time")
    public String endTime;

    @SerializedName("is_panorama")
    public int is_panorama;

    @SerializedName("live_status")
    public int liveStatus;

    @SerializedName("star_id")
    public int startId; //明星id

    @SerializedName("share_url")
    public String shareUrl;

    @SerializedName("preview_url")
    public String previewUrl;

    @SerializedName("h5_url")
    public String h5LiveUrl;

    @SerializedName("tab_config")
    public List<TabConfig> tabConfigs;


    /**
     * Without a SerializedName annotation, Gson matches this field by its own name, countdown, and
     * leaves it 0 when the key is absent.
     */
    public long countdown;

    @SerializedName("is_count_down")
    public int is_count_down;
    @SerializedName("like_id")
    public int likeId;

    @SerializedName("start_time")
    public String startTime;
    @SerializedName("open_subscribe")
    public int openSubscribe;
}

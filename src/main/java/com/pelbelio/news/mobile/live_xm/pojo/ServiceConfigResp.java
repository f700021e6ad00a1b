/*
 * Gson maps the JSON key plate_id onto the field plantId.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import com.google.gson.annotations.SerializedName;

public class ServiceConfigResp {

    @SerializedName("plate_id")
    public String plantId;
}

/*
 * Binds the JSON key fcNewsPlateID to a String plate id for Gson.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

public class BottomConfig {

    @SerializedName("fcNewsPlateID")
    public String plateId;

}

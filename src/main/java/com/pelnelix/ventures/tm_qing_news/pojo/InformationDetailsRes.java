/*
 * Gson maps the JSON key "details" onto the single details field.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * Response of informationInfo.
 */
public class InformationDetailsRes {
    @SerializedName("details")
    public InformationDetails details;
}

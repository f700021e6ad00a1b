/*
 * Gson maps the service fields; TMNewsNavigateActivity.navigate2Service opens url titled with
 * serviceName, passing icon along.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * A service of the discover module (fcfind/Service/serviceInfo): its name, icon and page.
 */
public class ServiceInfo {
    @SerializedName("service_name")
    public String serviceName;
    @SerializedName("icon")
    public String icon;
    @SerializedName("url")
    public String url;
}

/*
 * Endpoint, bucket and STS URL strings that Gson fills from the tenant settings.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/** Object-storage settings for uploads. */
public class UploadImageConfig {
    public String endPoint;
    public String bucket;
    public String stsUrl;
}

/*
 * Plain fields that Gson fills from the JSON the H5 page passes back.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/** What an H5 live page hands back through tmObj.livenewsCallback. */
public class LiveH5Info {
    public String title;
    public String intro;
    public String pic;
    public int newsId;
}

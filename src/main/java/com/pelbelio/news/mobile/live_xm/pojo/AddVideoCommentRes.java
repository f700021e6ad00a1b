/*
 * Gson fills code and msg; other reply fields are ignored.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/** Reply of posting a video comment. */
public class AddVideoCommentRes {
    public int code;
    public String msg;
}

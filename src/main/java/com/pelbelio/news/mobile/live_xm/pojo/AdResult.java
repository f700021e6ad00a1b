/*
 * Holds only the code and msg fields that Gson fills.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/** Reply envelope of an ApiService call no screen of this build reads. */
public class AdResult {
    public int code;
    public String msg;
}

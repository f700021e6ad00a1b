/*
 * Gson fills code and msg; nothing else is kept.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/** Reply of the report call. */
public class BaseResult2 {
    public int code;
    public String msg;
}

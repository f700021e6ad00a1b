/*
 * A generic envelope; Gson fills data with the T that the call declares.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/** Reply envelope of the plate list. */
public class ApiRes<T> {
    public int code;
    public String msg;
    public T data;
}

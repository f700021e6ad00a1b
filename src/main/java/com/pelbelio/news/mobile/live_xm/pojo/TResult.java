/*
 * A generic envelope whose payload type T is chosen by the caller when parsing.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/** Reply envelope: code or status 200 on success, msg, data. */
public class TResult<T> {
    public int code;
    public int status;
    public String msg;
    public T data;
}

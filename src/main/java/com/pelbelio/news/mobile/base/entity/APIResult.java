/*
 * Generic reply holder with only getters: code and msg report the outcome, and data holds the
 * payload typed by T.
 */
package com.pelbelio.news.mobile.base.entity;

/**
 * Reply envelope of the fcvideo endpoints: code, msg and a typed data part.
 */
public class APIResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}

/*
 * Generic reply holder judged by the ret boolean rather than by a code; subclasses such as
 * LiveTypeRep fix T.
 */
package com.pelbelio.news.mobile.base.rep;

/** Reply envelope of the live endpoints: ret flag, msg and data. */
public class BaseRep<T> {
    private boolean ret;
    private String msg;
    private T data;

    public boolean isRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}

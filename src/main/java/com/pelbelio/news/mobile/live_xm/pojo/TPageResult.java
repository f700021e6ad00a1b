/*
 * A code, a message and a list of T items in one envelope.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import java.util.List;

/** A paged reply. */
public class TPageResult<T> {
    public int code;
    public String msg;
    public List<T> data;
}

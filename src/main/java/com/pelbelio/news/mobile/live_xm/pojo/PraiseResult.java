/*
 * A code and message envelope whose data carries the new favourite's starId as text.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/** Reply of adding a favourite. */
public class PraiseResult {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public String starId;
    }
}

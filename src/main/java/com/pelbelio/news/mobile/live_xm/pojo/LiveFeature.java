/*
 * An id and display name pair that Gson fills from JSON.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/** A custom tag of a live room. */
public class LiveFeature {
    public int id;
    public String name;
}

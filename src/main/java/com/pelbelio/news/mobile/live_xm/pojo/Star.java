/*
 * Holds only the video id, which FootprintUtils serialises to JSON.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/** paramStr of a favourite: what the favourites list opens again. */
public class Star {
    public int videoId;
}

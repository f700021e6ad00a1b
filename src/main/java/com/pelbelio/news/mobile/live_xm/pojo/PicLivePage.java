/*
 * Holds the reply's list of GraphicInfo items, filled by Gson.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import java.util.List;

/** One page of a live's image-text tags. */
public class PicLivePage {
    public List<GraphicInfo> list;
}

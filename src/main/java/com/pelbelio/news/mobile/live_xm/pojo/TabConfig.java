/*
 * A tab's name and numeric type, filled by Gson.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/** One tab of a live room's page. */
public class TabConfig {
    public String name;
    public int type;
}

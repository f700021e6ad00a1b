/*
 * Read-only Gson model: Gson fills the private fields, and the class exposes them only through
 * getters, with no setters.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import java.util.List;

/** One page of a V2 plate's lives, with the number of pages. */
public class Live2Page {
    private List<Live2Details> data;
    private int total;

    public List<Live2Details> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}

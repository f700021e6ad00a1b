/*
 * Wraps a list of History entries; data stays null when nothing sets it.
 */
package com.pelbelio.news.mobile.base.rep;

import com.pelbelio.news.mobile.base.entity.History;

import java.util.List;

/** One page of the anchor's own lives. */
public class HistoryListRep {
    private List<History> data;

    public List<History> getData() {
        return data;
    }
}

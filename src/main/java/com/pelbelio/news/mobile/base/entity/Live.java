/*
 * Read-only holder for one live room: its own texts and counters, a list of attachment urls in
 * AttchmentsBean, and the owning Station's logo and title. Nothing here has a setter. An unset
 * list or station stays null and unset counters stay 0, so a reader must allow for both.
 */
package com.pelbelio.news.mobile.base.entity;

import java.util.List;

/**
 * A live room as the V1 live list returns it. Subclasses add the list's own fields under other
 * JSON names.
 */
public class Live {
    private int id;
    private String title;
    private String summary;
    private List<AttchmentsBean> attchments;
    private int commentable_count;
    private int online_count;
    private Station station;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public List<AttchmentsBean> getAttchments() {
        return attchments;
    }

    public int getCommentable_count() {
        return commentable_count;
    }

    public int getOnline_count() {
        return online_count;
    }

    public Station getStation() {
        return station;
    }

    public static class AttchmentsBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class Station {
        private String logo;
        private String title;

        public String getLogo() {
            return logo;
        }

        public String getTitle() {
            return title;
        }
    }
}

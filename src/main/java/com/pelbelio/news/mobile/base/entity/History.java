/*
 * Holds one entry of the anchor's live list as received, with snake_case fields and a nested
 * Attachment carrying one url. Fields that nothing sets stay at Java defaults, so an unset status
 * is 0, which the status rule reads as waiting.
 */
package com.pelbelio.news.mobile.base.entity;

/**
 * One of the anchor's own lives ("my lives"): status 0 waiting, 1 live, 3 disconnected, else done.
 */
public class History {
    private int id;
    private int status;
    private String title;
    private String start_time;
    private String end_time;
    private String push_url;
    private Attachment attachment;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getPush_url() {
        return push_url;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public static class Attachment {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}

/*
 * Routes every event through event(), which logs the name, the entry id, memberId and, for opening
 * and leaving a detail, a visit uuid; nothing is sent anywhere else. memberId is static and stays
 * 0 until setUser runs. It changes only when setUser is called again.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;

import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;

/**
 * Usage events of the news module (an entry shown, a detail opened and left, shared, starred,
 * commented), written to the log with the member they belong to.
 */
public class Track {
    /**
     * Shared by all events; 0 until setUser has run with a context.
     */
    private static int memberId;

    public static void setUser(Context context) {
        if (context != null) {
            memberId = ServerConfig.getUserId(context);
        }
    }

    public static void showItem(int id) {
        event("show_item", id, null);
    }

    public static void showDetail(int id, String uuid) {
        event("show_detail", id, uuid);
    }

    public static void disDetail(int id, String uuid) {
        event("dis_detail", id, uuid);
    }

    public static void share(int id) {
        event("share", id, null);
    }

    public static void collect(int id) {
        event("collect", id, null);
    }

    public static void disCollect(int id) {
        event("dis_collect", id, null);
    }

    public static void senComment(int id) {
        event("comment", id, null);
    }

    private static void event(String name, int id, String uuid) {
        // For example, show_detail for entry 5, member 12 and visit abc logs: track show_detail
        // id=5 member=12 visit=abc.
        Logger.d("track " + name + " id=" + id + " member=" + memberId + (uuid == null ? "" : " visit=" + uuid));
    }
}

/*
 * Field names follow the server's keys, so live_id stays in snake case while the constructor
 * parameter is liveId.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/** JSON body of a live reservation. */
public class SubscribeLive {
    public String phone;
    public int live_id;
    public String code;

    public SubscribeLive(String phone, int liveId, String code) {
        this.phone = phone;
        this.live_id = liveId;
        this.code = code;
    }
}

/*
 * Gson writes the fields under their own names, so live_id is the key sent.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/** JSON body asking for a reservation SMS code. */
public class GetCode {
    public String phone;
    public int live_id;

    public GetCode(String phone, int liveId) {
        this.phone = phone;
        this.live_id = liveId;
    }
}

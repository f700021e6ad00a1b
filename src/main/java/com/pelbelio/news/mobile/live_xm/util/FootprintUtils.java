/*
 * Sends the footprint on the io scheduler, ignores the result and only prints errors; the
 * subscription is not handed back to the caller.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.content.Context;

import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.pojo.Star;

import io.reactivex.schedulers.Schedulers;

/** Adds a video or audio to the member's footprints (history); guests have none. */
public class FootprintUtils {

    public static void addFcvideoFootprint(Context context, int id, String title, String intro, String pic) {
        int memberId = ServerConfig.getUserId(context);
        // A member id of 0 means a guest, so no request is sent.
        if (memberId == 0) {
            return;
        }
        Star star = new Star();
        star.videoId = id;
        Api.getInstance().service.addFootprint(id, memberId, title, intro, pic, "fcvideo", 1, JsonUtils.toJson(star), null)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                }, Throwable::printStackTrace);
    }
}

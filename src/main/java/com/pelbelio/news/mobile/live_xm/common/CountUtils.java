/*
 * Keeps a running count of starts in private preferences and sends each new value to the
 * statistics endpoint on an io thread, without waiting for the request or keeping a handle to it.
 */
package com.pelbelio.news.mobile.live_xm.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelnelix.ventures.config.TMServerConfig;

import io.reactivex.schedulers.Schedulers;

/**
 * Counts the module's starts: each start adds one to the stored count and reports it (site,
 * member, count, time) to the app server's statistics.
 */
public class CountUtils {

    public static void upload(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("live_xm_count", Context.MODE_PRIVATE);
        // Example: a stored 4 becomes 5, is saved before the upload and is sent as "5"; a first
        // start sends "1".
        int count = prefs.getInt("starts", 0) + 1;
        prefs.edit().putInt("starts", count).apply();
        // A failed upload is only printed; the count has already been raised and is not sent
        // again.
        Api.getInstance().service.tongji(TMServerConfig.BASE_URL + "/fcpublic/Count/upload",
                ServerConfig.getChannelId(context), String.valueOf(ServerConfig.getUserId(context)),
                "live_xm", String.valueOf(count), String.valueOf(System.currentTimeMillis()))
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                }, Throwable::printStackTrace);
    }
}

/*
 * Sends one counter increment for the given field, tagged with the member id (0 for a guest). The
 * result is ignored, errors are only printed, and the returned Disposable lets the caller cancel
 * the call.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.content.Context;

import com.pelbelio.news.mobile.live_xm.network.Api;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/** Counts a view or a share of an item on the server ("scan_num", "forward_num"). */
public class IncVideoUtils {

    public static Disposable incVideoScan(Context context, int id, String field) {
        return Api.getInstance().service.incVideoNum(ServerConfig.getUserId(context), id, field)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                }, Throwable::printStackTrace);
    }
}

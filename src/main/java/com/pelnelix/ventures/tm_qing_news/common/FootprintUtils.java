/*
 * Records footprints through three public entry points that differ only in the fields they fill,
 * and all of them end in add(). add() drops the call when there is no context or when ServerConfig
 * reports member id 0. Otherwise it posts the footprint on the io scheduler and only logs the
 * result code or prints the error, so callers get nothing back. External links send no title or
 * intro and fromNative 0. Pictures and news send both with fromNative 1 and differ only in article
 * type.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;

import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.Star;

import io.reactivex.schedulers.Schedulers;

/**
 * Adds what the member opened to their footprints (fcpublic/Memberfootprint/addfootprint), with
 * a Star the footprint list can open it again from. Only for a logged-in member.
 */
public class FootprintUtils {
    /**
     * Last argument of addFootprint: 1 for news and external links, 2 for galleries.
     */
    private static final int ARTICLE_NEWS = 1;
    private static final int ARTICLE_PICTURES = 2;

    public static void addExtUrlFootprint(Context context, int informationId, String appId, String url) {
        Star star = new Star();
        star.informationId = informationId;
        // extUrl 1 marks the Star as an external link whose page is h5url; this Star is built
        // fresh, not taken from the caller.
        star.extUrl = 1;
        star.h5url = url;
        add(context, informationId, null, null, appId, 0, star, ARTICLE_NEWS);
    }

    public static void addPicFootprint(Star star, int type, Context context, int informationId, String title, String intro) {
        add(context, informationId, title, intro, appId(type), 1, star, ARTICLE_PICTURES);
    }

    public static void addNewsFootprint(Star star, int type, Context context, int informationId, String title, String intro) {
        add(context, informationId, title, intro, appId(type), 1, star, ARTICLE_NEWS);
    }

    /** Type 1 is an information entry, any other a theme entry. */
    private static String appId(int type) {
        return type == 1 ? "fcinformation" : "fcinformation_theme";
    }

    private static void add(Context context, int informationId, String title, String intro, String appId,
                            int fromNative, Star star, int articleType) {
        if (context == null) {
            return;
        }
        int memberId = ServerConfig.getUserId(context);
        // Member id 0 counts as not logged in, so no request is sent.
        if (memberId == 0) {
            return;
        }
        // The Star goes to the server as JSON text. The subscription is not kept anywhere, so it
        // cannot be cancelled and runs on after the screen closes.
        Api.getInstance().service.addFootprint(informationId, memberId, title, intro, null, appId,
                fromNative, JsonUtils.toJson(star), articleType)
                .subscribeOn(Schedulers.io())
                .subscribe(result -> Logger.d("footprint " + informationId + ": " + result.code), Throwable::printStackTrace);
    }
}

/*
 * Builds one Retrofit ApiService for the current app server address and rebuilds it when that
 * address changes, so callers should fetch getInstance each time rather than keep service.
 */
package com.pelbelio.news.mobile.live_xm.network;

import com.pelnelix.ventures.config.TMServerConfig;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The module's V1 service on the app server (TMServerConfig.BASE_URL). The instance is made again
 * when that address changes.
 */
public class Api {

    private static Api sInstance;

    public final ApiService service;
    private final String baseUrl;

    private Api(String baseUrl) {
        this.baseUrl = baseUrl;
        // Retrofit needs a base ending in a slash, so a base of host/api becomes host/api/;
        // baseUrl keeps the unslashed form for the comparison in getInstance.
        service = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized Api getInstance() {
        // Synchronized so two threads never build separate instances for the same address.
        if (sInstance == null || !sInstance.baseUrl.equals(TMServerConfig.BASE_URL)) {
            sInstance = new Api(TMServerConfig.BASE_URL);
        }
        return sInstance;
    }
}

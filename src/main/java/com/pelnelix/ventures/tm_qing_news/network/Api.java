/*
 * Reads TMServerConfig.BASE_URL on every getInstance call and rebuilds the whole OkHttp and
 * Retrofit stack when it differs from the URL the instance was built with. A service kept from an
 * earlier call therefore still points at the old base URL. The weather and recommendation
 * addresses do not go through Retrofit; each call reads them from system properties, with built-in
 * defaults.
 */
package com.pelnelix.ventures.tm_qing_news.network;

import com.pelnelix.ventures.config.TMServerConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The news module's client of the app server: ApiService on TMServerConfig.BASE_URL. The base URL
 * is set at run time (the start config), so the client is built again when it has changed.
 */
public class Api {
    /** The weather service's address is a setting: the system property news.weather overrides it. */
    public static final String WEATHER_PROPERTY = "news.weather";
    private static final String WEATHER_URL = "http://saas.weather-api.example/saas/api/getweather";
    /** The recommendation service's address is a setting: the system property news.recommend overrides it. */
    public static final String RECOMMEND_PROPERTY = "news.recommend";
    private static final String RECOMMEND_URL = "http://recommend.service.example/recommend/list";
    /**
     * Replaced, not reset, when the base URL changes; access goes through getInstance's lock.
     */
    private static Api instance;

    public final ApiService service;
    /**
     * Kept without the appended slash, so it compares equal to BASE_URL as read.
     */
    private final String baseUrl;

    private Api(String baseUrl) {
        this.baseUrl = baseUrl;
        // 15 s to connect and 20 s to read; no write timeout is set, so OkHttp's default applies.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        service = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized Api getInstance() {
        String baseUrl = TMServerConfig.BASE_URL;
        // The comparison is by exact string, so a change in a trailing slash alone also rebuilds.
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            instance = new Api(baseUrl);
        }
        return instance;
    }

    public static String weatherUrl() {
        // Read on each call, so a property set at run time takes effect on the next request.
        return System.getProperty(WEATHER_PROPERTY, WEATHER_URL);
    }

    public static String recommendUrl() {
        return System.getProperty(RECOMMEND_PROPERTY, RECOMMEND_URL);
    }
}

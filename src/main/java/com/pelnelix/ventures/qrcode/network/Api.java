/*
 * Holds one Retrofit client for QRService. getInstance is synchronized, so concurrent callers get
 * a single client per base URL.
 */
package com.pelnelix.ventures.qrcode.network;

import com.pelnelix.ventures.config.TMServerConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The scanner's client of the app server: QRService on TMServerConfig.BASE_URL. The base URL is
 * set at run time (the start config), so the client is built again when it has changed.
 */
public class Api {
    private static Api instance;

    public final QRService service;
    private final String baseUrl;

    private Api(String baseUrl) {
        this.baseUrl = baseUrl;
        // Connecting fails after 15 seconds and reading after 20.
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
                .create(QRService.class);
    }

    public static synchronized Api getInstance() {
        String baseUrl = TMServerConfig.BASE_URL;
        // Compared with equals, so only a real change of URL rebuilds; callers holding the old
        // instance keep using the old client.
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            instance = new Api(baseUrl);
        }
        return instance;
    }
}

/*
 * Posts the app-config request to TMServerConfig.GET_CONFIG and reports the reply as a string.
 * getInstance keeps one shared instance but builds a fresh static TMApiManager on every call,
 * using the current BASE_URL, Gson conversion, logging and the app's SSL socket factory. getConfig
 * then uses whichever manager was built last. So getInstance must run before getConfig, and any
 * later getInstance replaces the manager for every holder of the instance.
 */
package com.pelnelix.ventures.inf.impl;

import android.content.Context;

import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.interceptor.LogInterceptor;
import com.pelnelix.ventures.api.utils.Utils;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.inf.SSLHelper;
import com.pelnelix.ventures.inf.TMIConfigModel;
import com.pelnelix.ventures.service.TMAPIService;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's config file (api/Appconf/getConfig).
 */
public class TMIConfigModelImpl implements TMIConfigModel {
    static TMIConfigModelImpl instance;
    /**
     * Static, so every caller shares it, and getInstance replaces it as a whole.
     */
    static TMApiManager tmApiManager;

    public static TMIConfigModelImpl getInstance(Context context) {
        if (instance == null) {
            instance = new TMIConfigModelImpl();
        }
        tmApiManager = new TMApiManager.Builder(context)
                .baseUrl(TMServerConfig.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addInterceptor(new LogInterceptor())
                .addSSLSocketFactory(SSLHelper.getSSLSocketFactory(context))
                .addCache(false)
                .build();
        return instance;
    }

    @Override
    public void getConfig(String post_json, RxStringCallback callBack) {
        TMAPIService service = tmApiManager.create(TMAPIService.class);
        tmApiManager.call(service.post(TMServerConfig.GET_CONFIG, Utils.createJson(post_json)),
                new RxSubscriber<>(TMServerConfig.GET_CONFIG, callBack));
    }
}

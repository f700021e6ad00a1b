/*
 * Sends monitor log entries through a TMApiManager aimed at MONITOR_URL instead of the main server
 * address. Setup matches the configuration model: getInstance keeps the context, creates the
 * instance once and rebuilds the manager each time. addMonitorApplog turns the JsonObject into
 * text, wraps it with Utils.createJson and posts it.
 */
package com.pelnelix.ventures.shldujsbde.server.impl;

import android.content.Context;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.interceptor.LogInterceptor;
import com.pelnelix.ventures.api.utils.Utils;
import com.pelnelix.ventures.inf.SSLHelper;
import com.pelnelix.ventures.shldujsbde.server.TMAppAjaxModelMonitor;
import com.pelnelix.ventures.shldujsbde.server.apiserver.TMAppApiServer;
import com.pelnelix.ventures.shldujsbde.server.config.TMAppUrlConfig;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class TMAppAjaxModelImplMonitor implements TMAppAjaxModelMonitor {
    /**
     * Public and not final, so a new value takes effect the next time getInstance rebuilds the
     * manager; a manager that is already built keeps the old base URL.
     */
    public static String MONITOR_URL="http://monitor.example";
    static TMAppAjaxModelImplMonitor instance;
    static TMApiManager tmApiManager;
    static Context mContext;

    public static TMAppAjaxModelImplMonitor getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new TMAppAjaxModelImplMonitor();
        }
        tmApiManager = new TMApiManager.Builder(mContext)
                .baseUrl(MONITOR_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addInterceptor(new LogInterceptor())
                .addSSLSocketFactory(SSLHelper.getSSLSocketFactory(mContext.getApplicationContext()))
                .addHeader(new TMEncryptBean().getEncryptHeaderNew())
                .addCache(false)
                .build();
        return instance;
    }

    @Override
    public void addMonitorApplog(JsonObject monitorJson, RxStringCallback callback) {
        TMAppApiServer server = tmApiManager.create(TMAppApiServer.class);
        // A null monitorJson fails here with a NullPointerException from toString, before any
        // request starts.
        Observable<ResponseBody> observable = server.addMonitorApplog(Utils.createJson(monitorJson.toString()));
        tmApiManager.call(observable, new RxSubscriber<>(TMAppUrlConfig.ADD_MONITOR_APPLOG, callback));
    }
}

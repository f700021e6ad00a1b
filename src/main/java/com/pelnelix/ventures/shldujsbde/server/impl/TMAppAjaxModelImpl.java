/*
 * Implements the configuration requests on top of TMApiManager. getInstance stores the context and
 * builds a fresh manager. Each request method creates the Retrofit service from that manager, gets
 * the Observable, and hands it to the manager with an RxSubscriber that carries the request path
 * and the caller's callback. The instance, manager and context are static, so all callers share
 * the manager built by the latest getInstance call.
 */
package com.pelnelix.ventures.shldujsbde.server.impl;

import android.content.Context;

import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.interceptor.LogInterceptor;
import com.pelnelix.ventures.api.utils.Utils;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.inf.SSLHelper;
import com.pelnelix.ventures.shldujsbde.server.TMAppAjaxModel;
import com.pelnelix.ventures.shldujsbde.server.apiserver.TMAppApiServer;
import com.pelnelix.ventures.shldujsbde.server.config.TMAppUrlConfig;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class TMAppAjaxModelImpl implements TMAppAjaxModel {
    static TMAppAjaxModelImpl instance;
    static TMApiManager tmApiManager;
    static Context mContext;

    /**
     * Creates the instance only once but rebuilds the manager on every call, so the TMEncryptBean
     * header and the SSL factory are fetched again each time. Call this before any request method,
     * since those use tmApiManager directly.
     */
    public static TMAppAjaxModelImpl getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new TMAppAjaxModelImpl();
        }
        tmApiManager = new TMApiManager.Builder(mContext)
                .baseUrl(TMServerConfig.BASE_URL)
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
    public void getStartConfig(RxStringCallback callback) {
        TMAppApiServer server = tmApiManager.create(TMAppApiServer.class);
        Observable<ResponseBody> observable = server.getStartConfig();
        tmApiManager.call(observable, new RxSubscriber<>(TMAppUrlConfig.GET_START_CONFIG, callback));
    }

    @Override
    public void getStartConfig(int stateBar,RxStringCallback callback) {
        TMAppApiServer server = tmApiManager.create(TMAppApiServer.class);
        Observable<ResponseBody> observable = server.getStartConfig(stateBar);
        tmApiManager.call(observable, new RxSubscriber<>(TMAppUrlConfig.GET_START_CONFIG, callback));
    }

    @Override
    public void getConfig(String status, RxStringCallback callback) {
        TMAppApiServer server = tmApiManager.create(TMAppApiServer.class);
        // The status string is turned into the POST body by Utils.createJson.
        Observable<ResponseBody> observable = server.getConfig(Utils.createJson(status));
        tmApiManager.call(observable, new RxSubscriber<>(TMAppUrlConfig.GET_CONFIG, callback));
    }

    @Override
    public void checkUpdateClient(int versionCode, String versionName, RxStringCallback callback) {
        TMAppApiServer server = tmApiManager.create(TMAppApiServer.class);
        // versionCode goes out as the version query parameter and versionName as client_type.
        Observable<ResponseBody> observable = server.checkUpdateClient(versionCode, versionName);
        tmApiManager.call(observable, new RxSubscriber<>(TMAppUrlConfig.CHECK_UPDATE_CLIENT, callback));
    }
}

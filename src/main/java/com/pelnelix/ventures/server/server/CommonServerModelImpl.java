/*
 * Sends the server requests through one CommonServerApiManager and one CommonServerApiService
 * proxy, both built once per process. login maps a TMUser onto the form fields, cancellation
 * forwards the token, and each wraps the caller's RxStringCallback in an RxSubscriber that the
 * manager subscribes.
 */
package com.pelnelix.ventures.server.server;

import android.content.Context;

import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.interceptor.LogInterceptor;
import com.pelnelix.ventures.bean.TMUser;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class CommonServerModelImpl implements CommonServerModel {

    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile CommonServerModelImpl instance;
    private CommonServerApiService commonServerApiService;
    private CommonServerApiManager commonServerApiManager;

    /**
     * The base URL is read only here. If CommonServerUrlConfig.BASE_URL changes after the first
     * getInstance call, later requests still go to the old host.
     */
    private CommonServerModelImpl(Context context) {
        commonServerApiManager = new CommonServerApiManager.Builder(context.getApplicationContext())
                .baseUrl(CommonServerUrlConfig.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addInterceptor(new VersionInterceptor())
                .addInterceptor(new LogInterceptor())
                .addCache(false)
                .build();
        commonServerApiService = commonServerApiManager.create(CommonServerApiService.class);
    }

    /**
     * The context is used only by the call that creates the instance.
     */
    public static CommonServerModelImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (CommonServerModelImpl.class) {
                if (instance == null) {
                    instance = new CommonServerModelImpl(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void login(TMUser user, String url, RxStringCallback callback) {
        // member_from carries the user's app name, and the url argument fills the domain field, so
        // both must be set on the TMUser before calling.
        commonServerApiManager.call(commonServerApiService.login(user.getMember_id(),
                user.getAppName(),
                user.getMember_nickname(),
                user.getHead_pic(),
                user.getSex(),
                user.getMobile(),
                url
        ), new RxSubscriber<String>(CommonServerUrlConfig.USER_LOGIN, callback));
    }

    @Override
    public void cancellation(String token, RxStringCallback callback) {
        commonServerApiManager.call(commonServerApiService.cancellation(token), new RxSubscriber<String>(CommonServerUrlConfig.USER_CANCELLATION, callback));
    }

}

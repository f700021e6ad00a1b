/*
 * Sends login, third-party login and validation-code requests through one shared API client and
 * keeps the logged-in user on the device. The singleton, the context and the client are all
 * static, so every caller shares them. The two getInstance overloads decide which client exists:
 * the plain one builds it only once, while the header one replaces it on each call. The most
 * recent header call therefore sets the client used by all three request methods. Login responses
 * are stored through TMSharedPUtil before the caller's callback sees them.
 */
package com.pelnelix.ventures.inf.impl;

import android.content.Context;

import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.TMUserCallback;
import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.api.encrypt.EncryptInterceptor;
import com.pelnelix.ventures.api.interceptor.LogInterceptor;
import com.pelnelix.ventures.api.utils.Utils;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.TMValidateCode;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.inf.SSLHelper;
import com.pelnelix.ventures.inf.TMILoginModel;
import com.pelnelix.ventures.service.TMLoginAPIService;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;

import io.reactivex.annotations.NonNull;

import java.util.Map;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 登录&第三方登录&验证码
 * ps:Context保存为静态变量，全局共用
 */
public class TMILoginModelImpl implements TMILoginModel {

    /**
     * Replaced on every getInstance call and read again when a login response arrives, so the user
     * is saved through whichever context was passed last.
     */
    static Context mContext;
    /**
     * Shared client; each request method creates its service proxy from whatever value is held
     * here at call time.
     */
    static TMApiManager tmApiManager;
    static TMILoginModelImpl instance;

    /**
     * Builds a client with the Gson converter, RxJava2 adapter, logging and no cache only when the
     * singleton is first created; if the header overload ran first, its client stays in place.
     */
    public static TMILoginModelImpl getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new TMILoginModelImpl();
            tmApiManager = new TMApiManager.Builder(mContext)
                    .baseUrl(TMServerConfig.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addInterceptor(new LogInterceptor())
                    .addCache(false)
                    .build();

        }
        return instance;
    }
    /**
     * Unlike the plain overload, rebuilds the shared client on every call, adding the given
     * headers, the encryption interceptor, a second header map from TMEncryptBean and the socket
     * factory from SSLHelper.
     */
    public static TMILoginModelImpl getInstance(Context context, Map<String,String> headers) {
        mContext = context;
        if (instance == null) {
            instance = new TMILoginModelImpl();
        }
        tmApiManager = new TMApiManager.Builder(mContext)
                .baseUrl(TMServerConfig.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addHeader(headers)
                .addCache(false)
                .addInterceptor(new EncryptInterceptor())
                .addInterceptor(new LogInterceptor())
                .addHeader(new TMEncryptBean().getEncryptHeaderNew())
                .addSSLSocketFactory(SSLHelper.getSSLSocketFactory(mContext))
                .build();
        return instance;
    }

    /**
     * Wraps the caller's callback so the user is written to shared preferences first; the user is
     * saved even when callBack is null.
     */
    @Override
    public void login(String post_json, TMUserCallback<TMUser> callBack) {
        TMLoginAPIService tmLoginAPIService = tmApiManager.create(TMLoginAPIService.class);
        tmApiManager.call(tmLoginAPIService.login(Utils.createJson(post_json)),
                new RxSubscriber<TMUser>(TMServerConfig.LOGIN, new TMUserCallback<TMUser>() {
                    @Override
                    public void onError(Object tag, Throwable error) {
                        if(callBack!=null){
                            callBack.onError(tag,error);
                        }
                    }

                    @Override
                    public void onCancel(Object tag, Throwable error){
                        if(callBack!=null){
                            callBack.onCancel(tag,error);
                        }

                    }

                    @Override
                    public void onNext(Object tag, int code, String message, TMUser tmUser) {
                        // When the response carries no user nothing is saved, but code and message
                        // are still forwarded.
                        if(tmUser!=null)
                        TMSharedPUtil.saveTMUser(mContext, tmUser);
                        if(callBack!=null){
                            callBack.onNext(tag,code,message,tmUser);
                        }

                    }
                }));
    }

    /**
     * Hands the caller's callback straight to the subscriber with no local handling; nothing is
     * stored for this request.
     */
    @Override
    public void getValidateCode(String post_json, @NonNull TMValidateCodeCallback<TMValidateCode> callback) {
        TMLoginAPIService tmLoginAPIService = tmApiManager.create(TMLoginAPIService.class);
        tmApiManager.call(tmLoginAPIService.getValidateCode(Utils.createJson(post_json)),
                new RxSubscriber<TMValidateCode>(TMServerConfig.GET_VALIDATE_CODE, callback));
    }

    @Override
    public void loginThird(String post_json, TMUserCallback<TMUser> callBack) {
        TMLoginAPIService tmLoginAPIService = tmApiManager.create(TMLoginAPIService.class);
        tmApiManager.call(tmLoginAPIService.loginThird(Utils.createJson(post_json)),
                new RxSubscriber<TMUser>(TMServerConfig.LOGIN_THIRD, new TMUserCallback<TMUser>() {
                    @Override
                    public void onError(Object tag, Throwable error) {
                        if(callBack!=null){
                            callBack.onError(tag,error);
                        }

                    }

                    @Override
                    public void onCancel(Object tag, Throwable error){
                        if(callBack!=null){
                            callBack.onCancel(tag,error);
                        }

                    }
                    @Override
                    public void onNext(Object tag, int code, String message, TMUser tmUser) {
                        // Saves the user before forwarding, in the same order as login, so it is
                        // already stored when the caller's onNext runs.
                        TMSharedPUtil.saveTMUser(mContext, tmUser);
                        if(callBack!=null){
                            callBack.onNext(tag,code,message,tmUser);

                        }

                    }

                }));
    }

}

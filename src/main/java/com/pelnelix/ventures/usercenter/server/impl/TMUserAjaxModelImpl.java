/*
 * Builds the shared network client for user-account requests and sends login, content and SMS
 * calls through it. Each of the three static factories stores the given context, creates the
 * single instance on first use, and replaces the static TMApiManager with a new one. Each new
 * manager targets TMServerConfig.BASE_URL with RxJava2 call adapters, Gson conversion, no cache,
 * the encrypt and log interceptors, an SSL socket factory and encrypted headers. The factories
 * differ only in which headers they add. Every request method builds a TMUserAcAPIService from
 * whichever manager was built last and hands the call to TMApiManager.call with an RxSubscriber
 * that carries an endpoint path label and the caller's callback. So a factory must run before any
 * request, and the headers from the latest factory call apply to every later request.
 */
package com.pelnelix.ventures.usercenter.server.impl;

import android.content.Context;

import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.encrypt.EncryptInterceptor;
import com.pelnelix.ventures.api.interceptor.LogInterceptor;
import com.pelnelix.ventures.api.utils.Utils;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.inf.SSLHelper;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.server.TMUserAjaxModel;
import com.pelnelix.ventures.usercenter.server.apiserver.TMUserAcAPIService;

import java.util.Map;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class TMUserAjaxModelImpl implements TMUserAjaxModel {

    /**
     * The last context passed to any factory; each factory call overwrites it.
     */
    static Context mContext;
    /**
     * Null until the first factory call and rebuilt on every later one, so request methods depend
     * on a factory having run first.
     */
    static TMApiManager tmApiManager;
    /**
     * The one model object every factory returns; only the client behind it changes between calls.
     */
    static TMUserAjaxModelImpl instance;

    /**
     * Creates the instance lazily but rebuilds the client on every call, adding only the
     * getEncryptHeaderNew headers.
     */
    public static TMUserAjaxModelImpl getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new TMUserAjaxModelImpl();
        }

        // SSLHelper receives the application context, while the builder itself gets the context
        // exactly as passed in.
        tmApiManager = new TMApiManager.Builder(mContext)
                .baseUrl(TMServerConfig.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCache(false)
                .addInterceptor(new EncryptInterceptor())
                .addInterceptor(new LogInterceptor())
                .addSSLSocketFactory(SSLHelper.getSSLSocketFactory(mContext.getApplicationContext()))
                .addHeader(new TMEncryptBean().getEncryptHeaderNew())
                .build();
        return instance;
    }

    /**
     * Same as getInstance(Context), except that both getEncryptHeader and getEncryptHeaderNew
     * headers are added from one bean that has tempEncrypt switched on.
     */
    public static TMUserAjaxModelImpl getInstanceTemp(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new TMUserAjaxModelImpl();
        }
        TMEncryptBean tmEncryptBean = new TMEncryptBean();
        // Set before either header getter runs, so both header maps are produced with the flag on.
        tmEncryptBean.tempEncrypt = true;
        tmApiManager = new TMApiManager.Builder(mContext)
                .baseUrl(TMServerConfig.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCache(false)
                .addHeader(tmEncryptBean.getEncryptHeader())
                .addInterceptor(new EncryptInterceptor())
                .addInterceptor(new LogInterceptor())
                .addSSLSocketFactory(SSLHelper.getSSLSocketFactory(mContext.getApplicationContext()))
                .addHeader(tmEncryptBean.getEncryptHeaderNew())
                .build();
        return instance;
    }

    /**
     * Adds the caller's headerMap first and then the getEncryptHeaderNew headers;
     * BindMobileNewActivity passes a getEncryptHeader map here.
     */
    public static TMUserAjaxModelImpl getInstance(Context context, Map<String, String> headerMap) {
        mContext = context;
        if (instance == null) {
            instance = new TMUserAjaxModelImpl();
        }

        tmApiManager = new TMApiManager.Builder(mContext)
                .baseUrl(TMServerConfig.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addHeader(headerMap)
                .addCache(false)
                .addInterceptor(new EncryptInterceptor())
                .addInterceptor(new LogInterceptor())
                .addSSLSocketFactory(SSLHelper.getSSLSocketFactory(mContext.getApplicationContext()))
                .addHeader(new TMEncryptBean().getEncryptHeaderNew())
                .build();
        return instance;
    }

    @Override
    public void thirdLogin(String jsondata, RxStringCallback rxStringCallback) {
        // The service proxy is created per call from the current tmApiManager, so a factory call
        // made just before this one decides which headers are sent.
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        // The JSON string goes through Utils.createJson before reaching the service method; this
        // label differs from the thirdLoginNotRequestPhone label only by the V2 suffix.
        tmApiManager.call(tmUserAcAPIService.thirdLogin(Utils.createJson(jsondata)),
                new RxSubscriber<>("/Member/login/anotherLoginV2", rxStringCallback));
    }

    @Override
    public void thirdLoginNotRequestPhone(String jsondata, RxStringCallback rxStringCallback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(tmUserAcAPIService.thirdLoginNotRequestPhone(Utils.createJson(jsondata)),
                new RxSubscriber<>("/Member/login/anotherLogin", rxStringCallback));
    }

    /**
     * Calls with no request body; the getters below follow the same create-then-call pattern, each
     * with its own path label.
     */
    @Override
    public void getReliefArticle(RxStringCallback stringRxCallback) {
        TMUserAcAPIService service = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(service.getReliefArticle(),
                new RxSubscriber<>("/Member/Article/getReliefArticle.html", stringRxCallback));
    }


    @Override
    public void getBackground(RxStringCallback stringRxCallback) {
        TMUserAcAPIService service = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(service.getBackGroupPic(),
                new RxSubscriber<>("/system/system/getBackGroupPic.html", stringRxCallback));
    }

    @Override
    public void getAdvList(RxStringCallback stringRxCallback) {
        TMUserAcAPIService service = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(service.getAdvList(),
                new RxSubscriber<>("/member/adv/getAdvList.html", stringRxCallback));
    }

    @Override
    public void getConfigs(RxStringCallback stringRxCallback) {
        TMUserAcAPIService service = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(service.getConfigs(),
                new RxSubscriber<>("/api/Configs/getConfigs", stringRxCallback));
    }

    /**
     * Sends its JSON string the same way as the login calls do.
     */
    @Override
    public void sendMsgV2(String jsonData, RxStringCallback stringRxCallback) {
        TMUserAcAPIService service = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(service.sendMsgV2(Utils.createJson(jsonData)),
                new RxSubscriber<>("/member/member/sendMsgV2", stringRxCallback));
    }
}

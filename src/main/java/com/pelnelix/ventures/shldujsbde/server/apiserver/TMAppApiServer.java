/*
 * Describes the HTTP endpoints as a Retrofit interface: each method maps to a path in
 * TMAppUrlConfig and returns an RxJava Observable of the raw response body, which the caller
 * subscribes to.
 */
package com.pelnelix.ventures.shldujsbde.server.apiserver;

import com.pelnelix.ventures.shldujsbde.server.config.TMAppUrlConfig;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Both getStartConfig variants hit the same path, and the second only adds an id query parameter;
 * the POST methods send the given RequestBody as it is.
 */
public interface TMAppApiServer {

    /**
     * 启动配置接口
     */
    @GET(TMAppUrlConfig.GET_START_CONFIG)
    Observable<ResponseBody> getStartConfig();

    /**
     * 启动配置接口
     */
    @GET(TMAppUrlConfig.GET_START_CONFIG)
    Observable<ResponseBody> getStartConfig(@Query("id") int id);

    /**
     * 获取配置
     */
    @POST(TMAppUrlConfig.GET_CONFIG)
    Observable<ResponseBody> getConfig(@Body RequestBody RequestBody);

    /**
     * 检查客户端更新
     */
    @GET(TMAppUrlConfig.CHECK_UPDATE_CLIENT)
    Observable<ResponseBody> checkUpdateClient(@Query("version")int version, @Query("client_type") String type);

    /**
     * 监控
     */
    @POST(TMAppUrlConfig.ADD_MONITOR_APPLOG)
    Observable<ResponseBody> addMonitorApplog(@Body RequestBody RequestBody);
}

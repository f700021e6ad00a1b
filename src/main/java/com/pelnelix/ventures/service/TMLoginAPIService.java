/*
 * Login calls with fixed paths. Annotation values must be compile-time constants, so the
 * TMServerConfig paths are set at build time and resolved against the base URL. Each reply is a
 * raw body.
 */
package com.pelnelix.ventures.service;

import com.pelnelix.ventures.config.TMServerConfig;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Login requests; the bodies are JSON.
 */
public interface TMLoginAPIService {
    @POST(TMServerConfig.LOGIN)
    Observable<ResponseBody> login(@Body RequestBody body);

    @POST(TMServerConfig.GET_VALIDATE_CODE)
    Observable<ResponseBody> getValidateCode(@Body RequestBody body);

    @POST(TMServerConfig.LOGIN_THIRD)
    Observable<ResponseBody> loginThird(@Body RequestBody body);
}

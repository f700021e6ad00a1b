/*
 * Endpoints with no fixed path: @Url takes a path resolved against the base URL, or a full URL
 * that replaces the base. Every reply is a raw ResponseBody that the caller parses.
 */
package com.pelnelix.ventures.service;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The app server's requests by path (the TMServerConfig constants): JSON posts, queries and
 * file uploads.
 */
public interface TMAPIService {
    @POST
    Observable<ResponseBody> post(@Url String path, @Body RequestBody body);

    @GET
    Observable<ResponseBody> get(@Url String path, @QueryMap Map<String, Object> query);

    /**
     * The type text goes as a part named type; the file part carries its own name and headers.
     */
    @Multipart
    @POST
    Observable<ResponseBody> upload(@Url String path, @Part("type") RequestBody type, @Part MultipartBody.Part file);
}

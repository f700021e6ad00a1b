/*
 * Retrofit declaration of the two server calls. Paths come from CommonServerUrlConfig, and each
 * call returns an Observable of the raw response body.
 */
package com.pelnelix.ventures.server.server;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CommonServerApiService {

    /**
     * The user fields are sent as a form-encoded POST body.
     */
    @FormUrlEncoded
    @POST(CommonServerUrlConfig.USER_LOGIN)
    Observable<ResponseBody> login(@Field("member_id") int member_id,
                                   @Field("member_from") String member_from,
                                   @Field("user_name") String user_name,
                                   @Field("user_pic") String user_pic,
                                   @Field("sex") String sex,
                                   @Field("mobile") String mobile,
                                   @Field("domain") String domain);

    /**
     * The token is added as a query parameter next to the method parameter already in the path.
     */
    @GET(CommonServerUrlConfig.USER_CANCELLATION)
    Observable<ResponseBody> cancellation(@Query("token") String token);
}

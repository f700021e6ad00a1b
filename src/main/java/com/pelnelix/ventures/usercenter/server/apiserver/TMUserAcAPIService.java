/*
 * Describes the user-center HTTP endpoints for Retrofit, and every method returns an RxJava
 * Observable of the raw ResponseBody, so parsing is left to whoever subscribes. POST methods take
 * a ready-built RequestBody, GET methods take query parameters, and one method sends a multipart
 * part. Paths with a leading slash resolve against the host root of the base URL that the Retrofit
 * instance is built with.
 */
package com.pelnelix.ventures.usercenter.server.apiserver;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface TMUserAcAPIService {

    @POST("/Member/login/anotherLoginV2")
    Observable<ResponseBody> thirdLogin(@Body RequestBody requestBody);

    @POST("/Member/login/anotherLogin")
    Observable<ResponseBody> thirdLoginNotRequestPhone(@Body RequestBody requestBody);

    @POST("/Member/login/bindOtherLoginInfo")
    Observable<ResponseBody> bindOtherLoginInfo(@Body RequestBody requestBody);

    @POST("/Member/Login/cancelBindInfo")
    Observable<ResponseBody> cancelBindInfo(@Body RequestBody requestBody);

    @POST("/Member/Memberopinion/addOpinionInfo.html")
    Observable<ResponseBody> addOpinionInfo(@Body RequestBody requestBody);

    @POST("/Member/member/changeMobile")
    Observable<ResponseBody> changeMobile(@Body RequestBody requestBody);

    @POST("/member/member/bindMobile")
    Observable<ResponseBody> bindMobile(@Body RequestBody requestBody);

    @POST("/member/member/sendMsgV2")
    Observable<ResponseBody> sendMsgV2(@Body RequestBody requestBody);

    @POST("/member/Member/memberPointSign")
    Observable<ResponseBody> memberPointSign(@Body RequestBody requestBody);

    @GET("/member/Member/getMemberPointSign")
    Observable<ResponseBody> getMemberPointSign(@Query("member_code") String memberCode);

    @GET("/member/Member/getMemberInfo")
    Observable<ResponseBody> getMemberInfoNew(@Query("member_code") String memberCode);

    /**
     * All five arguments become query parameters, and get_time_list and returnType are ints passed
     * through as given.
     */
    @GET("/Member/Memberfootprint/getFootprintList.html")
    Observable<ResponseBody> getFootprintList(@Query("index") int index, @Query("member_code") String memberCode, @Query("page_size") int pageSize, @Query("get_time_list") int getTimeList, @Query("returnType") int returnType);

    @POST("/member/Memberfootprint/deleteFootprint")
    Observable<ResponseBody> deleteHistory(@Body RequestBody requestBody);

    @POST("/member/Memberfootprint/clearFootprint")
    Observable<ResponseBody> clearHistory(@Body RequestBody requestBody);

    @POST("/member/login/getVerify")
    Observable<ResponseBody> getVerifyPwd(@Body RequestBody requestBody);

    @GET("/system/system/getBackGroupPic.html")
    Observable<ResponseBody> getBackGroupPic();

    @GET("/member/adv/getAdvList.html")
    Observable<ResponseBody> getAdvList();

    @GET("/api/Configs/getConfigs")
    Observable<ResponseBody> getConfigs();

    @GET("/Member/Article/getPrivacyArticle.html")
    Observable<ResponseBody> getPrivacyArticle();

    @GET("/Member/Article/getAboutUsArticle.html")
    Observable<ResponseBody> getAboutUsArticle();

    @GET("/Member/Article/getReliefArticle.html")
    Observable<ResponseBody> getReliefArticle();

    /**
     * Unlike the other paths, this one has no leading slash, so Retrofit resolves it relative to
     * the base URL's own path instead of the host root.
     */
    @GET("member/membermessagepush/messageList")
    Observable<ResponseBody> messageList(@Query("page") int page, @Query("page_size") int pageSize);

    @GET("/Member/Memberstar/getStarList.html")
    Observable<ResponseBody> getStarList(@Query("index") int index, @Query("member_code") String memberCode, @Query("page_size") int pageSize, @Query("type") int type);

    @POST("/member/Memberstar/deleteStar")
    Observable<ResponseBody> deleteStarList(@Body RequestBody requestBody);

    @POST("/member/Memberstar/clearStar")
    Observable<ResponseBody> clearCollection(@Body RequestBody requestBody);

    @GET("/member/memberstar/countStarAndFootprint.html")
    Observable<ResponseBody> getStarAndFootprint(@Query("member_code") String memberCode);

    /**
     * The address list is fetched with a POST body rather than with query parameters.
     */
    @POST("/member/member/getShippingaddresslist")
    Observable<ResponseBody> getAddressList(@Body RequestBody requestBody);

    /**
     * Add and edit share this path, and the implementation builds identical bodies for both, so
     * changing one path means checking the other.
     */
    @POST("/member/member/addEditaddress")
    Observable<ResponseBody> addAddress(@Body RequestBody requestBody);

    @POST("/member/member/addEditaddress")
    Observable<ResponseBody> editAddress(@Body RequestBody requestBody);

    @POST("/member/member/addressStatus")
    Observable<ResponseBody> deleteAddress(@Body RequestBody requestBody);

    @Multipart
    @POST("/api/Upload/imgUpload")
    Observable<ResponseBody> uploadFile(@Part MultipartBody.Part part);

    @POST("/member/member/putCertificationdata")
    Observable<ResponseBody> putAuth(@Body RequestBody requestBody);

    @POST("/member/Member/updatePass")
    Observable<ResponseBody> updatePassword(@Body RequestBody requestBody);

    /**
     * The fixed Content-Type header replaces the media type of whatever RequestBody is passed,
     * because Retrofit applies a declared Content-Type header to the body.
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("/api/Upload/getUploadConfig")
    Observable<ResponseBody> getUploadConfig(@Body RequestBody requestBody);

}

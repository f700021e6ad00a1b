/*
 * Provides one Retrofit Service for the V2 live calls and rebuilds it whenever the chosen address
 * changes. getService prefers TmOkClient.SAAS_V2 and falls back to TMServerConfig.BASE_URL when
 * that is empty. It checks on every call, so callers should call getService each time rather than
 * keep the result. Calls that take a header map send every entry as a header; the image-text and
 * plate calls send only a domain header.
 */
package com.pelbelio.news.mobile.live_xm.network;

import android.text.TextUtils;

import com.pelbelio.news.mobile.base.rep.BaseRep;
import com.pelbelio.news.mobile.base.rep.HistoryListRep;
import com.pelbelio.news.mobile.base.rep.LiveRep;
import com.pelbelio.news.mobile.base.rep.LiveTypeRep;
import com.pelbelio.news.mobile.base.rep.PermissonRep;
import com.pelbelio.news.mobile.live_xm.pojo.BaseResult;
import com.pelbelio.news.mobile.live_xm.pojo.GetCode;
import com.pelbelio.news.mobile.live_xm.pojo.GraphicResp;
import com.pelbelio.news.mobile.live_xm.pojo.ImageRequest;
import com.pelbelio.news.mobile.live_xm.pojo.Live2Infos;
import com.pelbelio.news.mobile.live_xm.pojo.Live2Page;
import com.pelbelio.news.mobile.live_xm.pojo.LiveConfig;
import com.pelbelio.news.mobile.live_xm.pojo.LiveDetailsRes;
import com.pelbelio.news.mobile.live_xm.pojo.LiveOnOffRep;
import com.pelbelio.news.mobile.live_xm.pojo.SubscribeLive;
import com.pelbelio.news.mobile.live_xm.pojo.TResult;
import com.pelbelio.news.mobile.live_xm.pojo.UpdatePicRequest;
import com.pelbelio.news.mobile.live_xm.pojo.VideoCategory;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.network.TmOkClient;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The module's V2 (SaaS) service at TmOkClient.SAAS_V2, or at the app server while no SaaS domain
 * is set. The tenant is named by the "domain" header: a header map from the saved config, or the
 * domain string itself. The instance is made again when the address changes.
 */
public class Api2 {

    /**
     * The cached service and the unslashed address it was built for; both change together inside
     * the synchronized getService.
     */
    private static Service sService;
    private static String sBaseUrl;

    public static synchronized Service getService() {
        // Example: while SAAS_V2 is empty the app server is used; once it is set, the next call
        // sees a different address and rebuilds.
        String baseUrl = TextUtils.isEmpty(TmOkClient.SAAS_V2) ? TMServerConfig.BASE_URL : TmOkClient.SAAS_V2;
        if (sService == null || !baseUrl.equals(sBaseUrl)) {
            sBaseUrl = baseUrl;
            // The paths below have no leading slash, so with the trailing slash added here they
            // resolve beneath any path the base carries.
            sService = new Retrofit.Builder()
                    .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Service.class);
        }
        return sService;
    }

    public interface Service {

        /**
         * The header maps passed here and below are the kind kept in AppConfig.Config.header.
         */
        @GET("saas/live/config")
        Observable<TResult<LiveConfig>> getLiveConfig(@HeaderMap Map<String, Object> header);

        /**
         * Each entry of the query map becomes a query parameter, as with getHistoryListV2.
         */
        @GET("saas/live/permit")
        Observable<PermissonRep> getPermissionV2(@HeaderMap Map<String, Object> header, @QueryMap Map<String, Object> map);

        /**
         * memberId and plateId are boxed because Retrofit leaves out a query whose value is null,
         * so either filter can be dropped.
         */
        @GET("saas/live/list")
        Observable<BaseRep<List<LiveDetailsRes>>> getLiveListV2(@HeaderMap Map<String, Object> header,
                                                               @Query("channel_id") String channelId,
                                                               @Query("page") int page,
                                                               @Query("member_id") Integer memberId,
                                                               @Query("plate_id") Integer plateId);

        @GET("saas/live/self")
        Observable<BaseRep<HistoryListRep>> getHistoryListV2(@HeaderMap Map<String, Object> header, @QueryMap Map<String, Object> map);

        /**
         * userId is a primitive, so it is always sent.
         */
        @GET("saas/live/category")
        Observable<LiveTypeRep> getLiveTypeListV2(@HeaderMap Map<String, Object> header,
                                                  @Query("channel_id") String channelId,
                                                  @Query("user_id") int userId);

        /**
         * Multipart: each map entry becomes a named part alongside the file part.
         */
        @Multipart
        @POST("saas/live/create")
        Observable<LiveRep> createQiniuLiveV2(@HeaderMap Map<String, Object> header,
                                              @PartMap Map<String, RequestBody> map,
                                              @Part MultipartBody.Part file);

        /**
         * Form-encoded: the three values are sent as form fields in the body.
         */
        @FormUrlEncoded
        @POST("saas/live/onoff")
        Observable<LiveOnOffRep> openOffLiveV2(@HeaderMap Map<String, Object> header,
                                               @Field("user_id") int userId,
                                               @Field("live_id") int liveId,
                                               @Field("status") int status);

        @POST("saas/live/subscribe/code")
        Observable<BaseResult> subscribeCodeV2(@HeaderMap Map<String, Object> header, @Body GetCode getCode);

        @POST("saas/live/subscribe/live")
        Observable<BaseResult> subscribeLiveV2(@HeaderMap Map<String, Object> header, @Body SubscribeLive live);

        @POST("saas/live/imageText/send")
        Observable<TResult<String>> sendLiveImageV2(@HeaderMap Map<String, Object> header, @Body ImageRequest request);

        /**
         * Pages are chosen by page alone; unlike getPlateLiveMore, no page size is sent.
         */
        @GET("saas/live/imageText/list")
        Observable<TResult<GraphicResp>> imageTextList(@Header("domain") String domain,
                                                       @Query("page") int page,
                                                       @Query("live_id") int liveId);

        @POST("saas/live/imageText/update")
        Observable<BaseResult> updateImageText(@Header("domain") String domain, @Body UpdatePicRequest request);

        /**
         * Uses the raw TResult, so the reply's data is untyped.
         */
        @POST("saas/live/imageText/delete")
        Observable<TResult> delImageText(@Header("domain") String domain, @Body UpdatePicRequest request);

        /**
         * The reply is a bare JSON array with no envelope around it.
         */
        @GET("saas/live/plate/list")
        Observable<List<VideoCategory>> getPlateList(@Header("domain") String domain);

        @GET("saas/live/plate/index")
        Observable<List<Live2Infos>> getPlateIndex(@Header("domain") String domain, @Query("plate_id") int plateId);

        /**
         * plateId is a long here but an int in getPlateIndex; pageSize sets the length of a page.
         */
        @GET("saas/live/plate/more")
        Observable<Live2Page> getPlateLiveMore(@Header("domain") String domain,
                                               @Query("plate_id") long plateId,
                                               @Query("page") int page,
                                               @Query("page_size") int pageSize);
    }
}

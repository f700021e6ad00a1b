/*
 * Declares the app's HTTP endpoints for live streams, videos, comments, likes, favourites, short
 * videos, matrix following, configuration and subscriptions as Retrofit methods. Each method
 * returns an RxJava Observable that sends its request when subscribed. Paths without a leading
 * slash are resolved against the base URL's path, while those starting with "/" replace it from
 * the host root. tongji ignores the base URL and takes a full URL at call time through @Url.
 * @FormUrlEncoded methods send their @Field values as a form body, @Body methods send a serialised
 * object or a prebuilt RequestBody, and @Multipart createQiniuLive sends text parts plus one file
 * part.
 */
package com.pelbelio.news.mobile.live_xm.network;

import com.pelbelio.news.mobile.base.entity.APIResult;
import com.pelbelio.news.mobile.base.rep.AddPraiseResult;
import com.pelbelio.news.mobile.base.rep.BaseRep;
import com.pelbelio.news.mobile.base.rep.HistoryListRep;
import com.pelbelio.news.mobile.base.rep.LiveRep;
import com.pelbelio.news.mobile.base.rep.LiveTypeRep;
import com.pelbelio.news.mobile.base.rep.PermissonRep;
import com.pelbelio.news.mobile.base.rep.VideoCommentResult;
import com.pelbelio.news.mobile.live_xm.pojo.AdResult;
import com.pelbelio.news.mobile.live_xm.pojo.AddLiveCommentRes;
import com.pelbelio.news.mobile.live_xm.pojo.AddVideoCommentRes;
import com.pelbelio.news.mobile.live_xm.pojo.AlbumHeadResp;
import com.pelbelio.news.mobile.live_xm.pojo.AlbumList;
import com.pelbelio.news.mobile.live_xm.pojo.ApiRes;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;
import com.pelbelio.news.mobile.live_xm.pojo.BaseResult;
import com.pelbelio.news.mobile.live_xm.pojo.BaseResult2;
import com.pelbelio.news.mobile.live_xm.pojo.DeletePraiseResult;
import com.pelbelio.news.mobile.live_xm.pojo.GetCode;
import com.pelbelio.news.mobile.live_xm.pojo.GraphicResp;
import com.pelbelio.news.mobile.live_xm.pojo.ImageRequest;
import com.pelbelio.news.mobile.live_xm.pojo.LiveCommentRes;
import com.pelbelio.news.mobile.live_xm.pojo.LiveDetailsRes;
import com.pelbelio.news.mobile.live_xm.pojo.LiveFeature;
import com.pelbelio.news.mobile.live_xm.pojo.LiveLikeResult;
import com.pelbelio.news.mobile.live_xm.pojo.LiveOnOffRep;
import com.pelbelio.news.mobile.live_xm.pojo.LiveStarResult;
import com.pelbelio.news.mobile.live_xm.pojo.MatrixResp;
import com.pelbelio.news.mobile.live_xm.pojo.PicLivePage;
import com.pelbelio.news.mobile.live_xm.pojo.PraiseResult;
import com.pelbelio.news.mobile.live_xm.pojo.ShortCommentResp;
import com.pelbelio.news.mobile.live_xm.pojo.ShortVideoResp;
import com.pelbelio.news.mobile.live_xm.pojo.SubscribeLive;
import com.pelbelio.news.mobile.live_xm.pojo.TPageResult;
import com.pelbelio.news.mobile.live_xm.pojo.TResult;
import com.pelbelio.news.mobile.live_xm.pojo.VideoCategory;
import com.pelbelio.news.mobile.live_xm.pojo.VideoDetailRes;
import com.pelbelio.news.mobile.live_xm.pojo.VideoListRes;
import com.pelbelio.news.mobile.live_xm.pojo.VideoPlateResult;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {
    // 评论点赞
    @POST("fcvideo/Comment/addLike")
    Observable<AddPraiseResult> addCommentPraise(@HeaderMap Map<String, String> map,
                                                 @Body RequestBody requestBody);

    // 取消评论点赞
    @POST("fcvideo/Comment/deleteLike")
    Observable<APIResult<List<String>>> deleteCommentPraise(@HeaderMap Map<String, String> map,
                                                            @Body RequestBody requestBody);

    // 添加足迹
    @FormUrlEncoded
    @POST("fcpublic/Memberfootprint/addfootprint")
    Observable<BaseResult> addFootprint(@Field("article_id") int article_id, @Field("member_id") int member_id,
                                        @Field("title") String title, @Field("intro") String intro,
                                        @Field("pic") String pic, @Field("app_id") String app_id,
                                        @Field("native") int nativeX, @Field("paramStr") String paramStr,
                                        @Field("article_type") Integer articleType);

    // 添加直播的点赞
    @FormUrlEncoded
    @POST("videoa01/Newslike/newsLike")
    Observable<LiveLikeResult> likeLive(
            @Field("news_id") int news_id, @Field("member_id") int member_id);

    // 添加直播的收藏
    @FormUrlEncoded
    @POST("videoa01/Newsstar/newsStar")
    Observable<LiveStarResult> starLive(
            @Field("news_id") int news_id, @Field("member_id") int member_id,
            @Field("native") int native_type, @Field("src") String src,
            @Field("paramStr") String paramStr);

    /**
     * 退出直播
     * news_id 直播ID
     * member_code 用户唯一识别码
     */
    @GET("videoa01/Api/quitLiveNews")
    Observable<BaseResult> quitLive(
            @Query("news_id") int news_id,
            @Query("member_code") String member_code
    );

    // 增加浏览量
    @FormUrlEncoded
    @POST("fcvideo/Video/incNum")
    Observable<BaseResult> incVideoNum(
            @Field("member_id") int member_id, @Field("video_id") int video_id,
            @Field("words") String paramStr);


    // 举报接口
    @FormUrlEncoded
    @POST("fcpublic/report/save")
    Observable<BaseResult2> report(
            @Field("member_id") long member_id, @Field("member_name") String member_name,
            @Field("comment_id") long comment_id, @Field("comment_content") String comment_content,
            @Field("comment_member_id") long comment_member_id,
            @Field("comment_member_name") String comment_member_name,
            @Field("components") String components,
            @Field("report_content") String report_content);


    // 直播的详情页
    @GET("videoa01/Api/livenewsdetail")
    Observable<LiveDetailsRes> getLiveDetails(
            @Query("news_id") int news_id, @Query("login_member_id") Integer login_member_id,
            @Query("member_code") String member_code);

    // 全部评论列表
    @GET("videoa01/Api/getAllLiveComments")
    Observable<LiveCommentRes> getCommentList(
            @Query("news_id") int news_id, @Query("page") int page,
            @Query("page_size") int page_size, @Query("login_member_id") Integer login_member_id,
            @Query("status") int status);

    // 分享统计
    @POST
    @FormUrlEncoded
    Observable<Object> tongji(
            @Url String url, @Field("a") String a, @Field("b") String b,
            @Field("c") String c, @Field("d") String d, @Field("e") String e
    );

    // 新增直播流
    @Multipart
    @POST("videoa01/api/createQiniuLive")
    Observable<LiveRep> createQiniuLive(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part file);

    // 发表评论
    @FormUrlEncoded
    @POST("videoa01/Api/addLiveComment")
    Observable<AddLiveCommentRes> addLiveComment(
            @Field("news_id") int news_id, @Field("member_id") int member_id,
            @Field("content") String content, @Field("username") String username,
            @Field("avatar") String avatar);

    // 用户积分增加接口
    @FormUrlEncoded
    @POST("/fcpublic/Memberpoint/addPoint")
    Observable<BaseResult> addPoint(
            @Field("member_id") int member_id, @Field("article") int article,
            @Field("from_component") String from_component,
            @Field("type") int type);

    // 自定义标签列表
    @GET("videoa01/Api/getLiveFeatureList")
    Observable<TPageResult<LiveFeature>> getLiveFeatureList(
            @Query("news_id") int news_id, @Query("page_size") int page_size,
            @Query("page") int page);

    // 直播图文标签列表
    @GET("videoa01/api/getLiveImageTextList")
    Observable<TResult<PicLivePage>> getLiveImageTextList(
            @Query("news_id") int news_id, @Query("page_size") int page_size,
            @Query("page") int page);

    // 文稿列表
    @GET("videoa01/api/imageTextList")
    Observable<TResult<GraphicResp>> imageTextList(
            @Query("channel_id") String channel_id, @Query("page") int page,
            @Query("login_member_id") int login_member_id,
            @Query("it_id") int it_id);

    // 发送文稿
    @POST("videoa01/api/sendImageText")
    Observable<TResult<String>> sendLiveImage(@Body ImageRequest request);

    // 删除文稿
    @GET("videoa01/api/delImageText")
    Observable<TResult> delImageText(
            @Query("channel_id") String channel_id,
            @Query("login_member_id") int login_member_id,
            @Query("id") int id);

    // 修改文稿
    @POST("videoa01/api/updateImageText")
    Observable<BaseResult> updateImageText(@Query("channel_id") String channel_id,
                                           @Query("login_member_id") int login_member_id,
                                           @Body RequestBody requestBody);


    // 广告数据接口
    @GET("fcvideo/Api/getAd")
    Observable<AdResult> getAd(@Query("plate_name") String plate_name);

    // 直播频道列表
    @GET("videoa01/api/livecategory")
    Observable<LiveTypeRep> getLiveTypeList(@Query("channel_id") String channel_id,
                                            @Query("user_id") int user_id);

    /**
     * Fetches one page of live items for a channel. Query parameters follow the order of the
     * arguments. For example, channel "5", page 2 and a null member id give
     * "livenews?channel_id=5&page=2", and a member id of 7 adds "&login_member_id=7".
     */
    @GET("videoa01/api/livenews")
    Observable<BaseRep<List<LiveDetailsRes>>> getLiveList(@Query("channel_id") String channel_id,
                                                          @Query("page") int page,
                                                          @Query("login_member_id") Integer member_id);

    /**
     * Each map entry becomes a query parameter holding its value's string form, so the caller
     * decides which keys are sent. Retrofit rejects a null map, a null key or a null value with an
     * exception when the request is built, so callers must leave out absent entries instead of
     * putting null.
     */
    @GET("videoa01/api/getlivepermit")
    Observable<PermissonRep> getPermission(@QueryMap Map<String, Object> map);

    /**
     * The parameter is declared as HashMap rather than Map, unlike getPermission, so callers must
     * pass a HashMap. Entries become query parameters in the same way, and the response body is
     * parsed as a BaseRep wrapping a HistoryListRep.
     */
    @GET("videoa01/api/selflive")
    Observable<BaseRep<HistoryListRep>> getHistoryList(@QueryMap HashMap<String, Object> map);

    @POST("videoa01/api/liveonoff")
    @FormUrlEncoded
    Observable<LiveOnOffRep> openOffLive(@Field("user_id") int user_id,
                                         @Field("live_id") int live_id,
                                         @Field("status") int status);

    // 视频一级页接口

    @GET("fcvideo/Api/getIndexList")
    Observable<VideoPlateResult> getVideoFirstList(@Query("plate_id") int plate_id,
                                                   @Query("member_id") Integer member_id,
                                                   @Query("state") int state,
                                                   @Query("area_code") String area_code);

    // 视频二级页接口

    @GET("fcvideo/Video/videoList")
    Observable<VideoListRes> getVideoMoreList(@Query("plate_id") int plate_id,
                                              @Query("index") int index,
                                              @Query("page_size") int page_size,
                                              @Query("member_id") Integer member_id,
                                              @Query("state") int state,
                                              @Query("area_code") String area_code);

    // 视频详情页接口

    @GET("fcvideo/video/videoInfoFront")
    Observable<VideoDetailRes> getVideoDetail(@Query("video_id") int video_id,
                                              @Query("member_id") Integer member_id,
                                              @Query("area_code") String area_code);

    // 视频收藏接口

    @FormUrlEncoded
    @POST("fcvideo/Videostar/addStar")
    Observable<PraiseResult> addStar(
            @Field("video_id") int video_id, @Field("member_id") int member_id,
            @Field("native") boolean native_type, @Field("src") String src,
            @Field("paramStr") String paramStr);

    // 删除收藏接口

    @FormUrlEncoded
    @POST("fcvideo/Videostar/deleteStar")
    Observable<DeletePraiseResult> deleteStar(
            @Field("video_id") int video_id,
            @Field("member_id") int member_id);

    // 一级评论列表接口

    @GET("fcvideo/Comment/commentList")
    Observable<APIResult<VideoCommentResult>> getFirstVideoComment(@QueryMap Map<String, Object> map);

    // 二级评论列表接口

    @GET("fcvideo/Comment/commentDetail")
    Observable<APIResult<VideoCommentResult>> getSecondVideoComment(@QueryMap HashMap<String, Object> map);

    // 发表评论接口

    @FormUrlEncoded
    @POST("fcvideo/Comment/addComment")
    Observable<AddVideoCommentRes> addVideoComment(@Field("video_id") int video_id,
                                                   @Field("member_id") int member_id,
                                                   @Field("pid") String pid,
                                                   @Field("comment_content") String comment_content);

    // 视频点赞接口

    @POST("fcvideo/Videolike/addLike")
    Observable<AddPraiseResult> addVideoPraise(@HeaderMap Map<String, String> map,
                                               @Body RequestBody requestBody);

    // 删除视频点赞接口

    @POST("fcvideo/Videolike/deleteLike")
    Observable<APIResult<List<String>>> deleteVideoPraise(@HeaderMap Map<String, String> map,
                                                          @Body RequestBody requestBody);

    // 获取视频栏目

    @GET("fcvideo/Plate/plateList")
    Observable<ApiRes<List<VideoCategory>>> getCategory(@Query("status") int status,
                                                        @Query("version") int version,
                                                        @Query("type") Integer type);

    // 专辑头部

    @GET("fcvideo/Theme/themeInfoFront")
    Observable<AlbumHeadResp> themeInfoFront(@Query("theme_id") int theme_id);

    // 专辑列表

    @GET("fcvideo/Theme_video/listsFront")
    Observable<AlbumList> listsFront(@Query("theme_id") int theme_id,
                                     @Query("limt") int limt,
                                     @Query("page") int page);

    // 短视频 个人中心视频列表
    @GET("fcmatrix/client/getShortVideoItems")
    Observable<ShortVideoResp> getShortVideoItems(
            @Query("class") int classX, @Query("type") int type,
            @Query("id") int id, @Query("member_id") Integer member_id,
            @Query("video_id") int video_id, @Query("page") int page,
            @Query("per_page") int per_page);

    // 短视频 个人中心评论列表
    @GET("fcmatrix/client/getVideoComments")
    Observable<ShortCommentResp> getVideoComments(
            @Query("video_id") int video_id, @Query("pid") int pid,
            @Query("member_id") int member_id, @Query("page") int page,
            @Query("per_page") int per_page);

    // 短视频 浏览量统计接口
    @GET("fcmatrix/appvideo/scanShortVideo")
    Observable<BaseResult> scanShortVideo(@Query("video_id") int video_id,
                                          @Query("member_id") int member_id);


    // 短视频 个人中心点赞接口
    @GET("fcmatrix/client/likeVideo")
    Observable<BaseResult> likeVideo(
            @Query("id") int id, @Query("member_id") int member_id);


    // 个人中心评论接口
    @FormUrlEncoded
    @POST("fcmatrix/client/commentVideo")
    Observable<BaseResult<String>> commentVideo(@Field("id") int id,
                                        @Field("member_id") int member_id,
                                        @Field("content") String content,
                                        @Field("pid") int pid);


    // 个人中心取消关注接口
    @GET("/fcmatrix/api/cancelFollowMatrix")
    Observable<BaseResult> cancelFollowMatrix(@Query("matrix_id") int matrixId,
                                              @Query("member_id") int memberId);

    // 个人中心关注接口
    @GET("/fcmatrix/api/followMatrix")
    Observable<BaseResult> followMatrix(@Query("matrix_id") int matrixId, @Query("member_id") int memberId);

    // 矩阵身份
    @GET("fcmatrix/appmatrix/getIdentityMatrix")
    Observable<MatrixResp> getMatrixId(@Query("member_id") int memberId);

    // 配置文件
    @GET("fcinformation/AppConfig/getConf")
    Observable<TResult<AppConfig>> getAppConfig(@Query("config_id") int configId);

    // 短视频 个人中心删除评论
    @GET("fcmatrix/appvideo/deleteComment")
    Observable<BaseResult> deleteComment(@Query("comment_id") int comment_id);

    /**
     * 裸价订阅 接口
     */
    // 获取订阅码
    @POST("/videoa01/Subscribe/subscribeCode")
    Observable<BaseResult> subscribeCode(@Body GetCode getCode);

    // 裸价订阅
    @POST("/videoa01/Subscribe/subscribeLive")
    Observable<BaseResult> subscribeLive(@Body SubscribeLive subscribeLive);

}

/*
 * Declares the app's HTTP endpoints as Retrofit methods, each returning an RxJava Observable of
 * the decoded response type. Most paths are relative and resolve against the base URL of the
 * Retrofit instance built from this interface. The methods taking @Url instead get their address
 * from the caller. Column endpoints under Information, Informationlike, Informationstar and
 * Comment are mirrored by theme-topic twins under Themeinformation, Themeinformationlike,
 * Themeinformationstar and Themecomment with mostly the same parameters. Nothing here keeps state;
 * each request is built only from its arguments.
 */
package com.pelnelix.ventures.tm_qing_news.network;

import com.pelnelix.ventures.tm_qing_news.pojo.AddCommentRes;
import com.pelnelix.ventures.tm_qing_news.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.AttenReturnBean;
import com.pelnelix.ventures.tm_qing_news.pojo.BaseResult;
import com.pelnelix.ventures.tm_qing_news.pojo.CommentRes;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationDetailsRes;
import com.pelnelix.ventures.tm_qing_news.pojo.InformationRes;
import com.pelnelix.ventures.tm_qing_news.pojo.MatrixConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.MatrixResp;
import com.pelnelix.ventures.tm_qing_news.pojo.Menu;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;
import com.pelnelix.ventures.tm_qing_news.pojo.PersonalityBean;
import com.pelnelix.ventures.tm_qing_news.pojo.PersonalityPostBean;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.pojo.RecommendResp;
import com.pelnelix.ventures.tm_qing_news.pojo.ServiceInfo;
import com.pelnelix.ventures.tm_qing_news.pojo.TMWeather;
import com.pelnelix.ventures.tm_qing_news.pojo.TResult;
import com.pelnelix.ventures.tm_qing_news.pojo.Theme;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Query and form names differ across endpoints even for the same value, so copy a name from the
 * endpoint being called. For example, getIndexList uses pageSize but others use page_size, and
 * comment lists use login_member_id while comment likes use member_id. Retrofit leaves a null
 * Integer or String argument out of the query or form, which lets getInfoDetails omit member_id
 * and sendComment omit pid. Int arguments are always sent, 0 included. addStar sends native from a
 * boolean as true or false, while addThemeStar sends whatever String the caller passes.
 */
public interface ApiService {

    /**
     * 获取专栏
     * @return
     */
    @GET("fcinformation/Plate/v2plateList?status=1")
    Observable<PCategory> getCategory();

    /**
     *
     * [获取首页列表]
     * @return Observable
     */
    @GET("fcinformation/Api/getIndexList")
    Observable<Plates> getIndexList(@Query("plate_id") int plateId, @Query("member_id") int memberId, @Query("area_code") String area_code, @Query("pageSize") int pageSize);


    /**
     * 辅采获取专栏详情接口
     * @param informationId 资讯对象id
     * @return Observable
     */
    @GET("fcinformation/Information/informationInfo")
    Observable<InformationDetailsRes> getInfoDetails(@Query("information_id") int informationId, @Query("member_id") Integer memberId);

    /**
     * 辅采获取情景专题详情接口
     * @param themeinformationId 资讯对象id
     * @return Observable
     */
    @GET("fcinformation/Themeinformation/informationInfo")
    Observable<InformationDetailsRes> getThemeInfoDetails(@Query("information_id") int themeinformationId, @Query("member_id") Integer memberId);


    /**
     * 辅采获取专栏列表
     * @param index 起始位置
     * @param memberId 登录会员id，未登录传0
     * @param pageSize 每页显示多少
     * @param state 状态
     * @return Observable
     */
    @FormUrlEncoded
    @POST("fcinformation/Information/informationListFront")
    Observable<InformationRes> getInformationList(@Field("plate_id") Integer plateId, @Field("index") int index, @Field("member_id") int memberId, @Field("page_size") int pageSize, @Field("state") int state, @Field("key") String key, @Field("area_code") String area_code);


    /**
     * 专栏增加阅读或转发数量
     * @param informationId 咨询对象id
     * @param memberId 登录会员id
     * @param words num-阅读数 forward_num-转发数
     * @return Observable
     */
    @FormUrlEncoded
    @POST("fcinformation/Information/incNum")
    Observable<BaseResult> incInformationNum(@Field("member_id") int memberId, @Field("information_id") int informationId, @Field("words") String words);


    /**
     * 情景专题增加阅读或转发数量
     * @param informationId 咨询对象id
     * @param memberId 登录会员id
     * @param words num-阅读数 forward_num-转发数
     * @return Observable
     */
    @FormUrlEncoded
    @POST("fcinformation/Themeinformation/incNum")
    Observable<BaseResult> incThemeInInformationNum(@Field("member_id") int memberId, @Field("information_id") int informationId, @Field("words") String words);

    /**
     * 专栏增加点赞
     * @param informationId 咨询id
     * @param memberId 登录会员id
     * @return Observable
     */
    @FormUrlEncoded
    @POST("fcinformation/Informationlike/addLike")
    Observable<BaseResult> addInformationLike(@Field("information_id") int informationId, @Field("member_id") int memberId);


    /**
     * 情景专题增加点赞
     * @param informationId 咨询id
     * @param memberId 登录会员id
     * @return Observable
     */
    @FormUrlEncoded
    @POST("fcinformation/Themeinformationlike/addLike")
    Observable<BaseResult> addThemeInformationLike(@Field("information_id") int informationId, @Field("member_id") int memberId);

    /**
     * 专栏取消点赞
     * @param informationId 资讯id
     * @param memberId 登录会员id
     * @return Observable
     */
    @FormUrlEncoded
    @POST("fcinformation/Informationlike/deleteLike")
    Observable<BaseResult> deleteInformationLike(@Field("information_id") int informationId, @Field("member_id") int memberId);


    /**
     * 情景专题取消点赞
     * @param informationId 资讯id
     * @param memberId 登录会员id
     * @return Observable
     */
    @FormUrlEncoded
    @POST("fcinformation/Themeinformationlike/deleteLike")
    Observable<BaseResult> deleteThemeInformationLike(@Field("information_id") int informationId, @Field("member_id") int memberId);

    /**
     * 专栏收藏
     * @param informationId 功能学习id
     * @param memberId 登录会员id
     * @param fromNative 是否为原生功能学习
     * @param src 来源URL
     * @param paramStr Json
     * @param type 学习类型
     * @return Observable
     */
    @FormUrlEncoded
    @POST("fcinformation/Informationstar/addStar")
    Observable<BaseResult> addStar(@Field("information_id") int informationId, @Field("member_id") int memberId, @Field("native") boolean fromNative,
                                   @Field("src") String src, @Field("paramStr") String paramStr, @Field("type") int type);

    /**
     * 情景专题收藏
     * @param informationId 功能学习id
     * @param memberId 登录会员id
     * @param fromNative 是否为原生功能学习
     * @param src 来源URL
     * @param paramStr Json
     * @param type 学习类型
     * @return Observable
     */
    @FormUrlEncoded
    @POST("fcinformation/Themeinformationstar/addStar")
    Observable<BaseResult> addThemeStar(@Field("information_id") int informationId, @Field("member_id") int memberId, @Field("native") String fromNative,
                                   @Field("src") String src, @Field("paramStr") String paramStr, @Field("type") int type);
    /**
     * 专栏取消收藏
     * @param informationId 资讯id
     * @param memberId 登录会员id
     * @return Observable
     */
    @FormUrlEncoded
    @POST("fcinformation/Informationstar/deleteStar")
    Observable<BaseResult> deleteStar(@Field("information_id") int informationId, @Field("member_id") int memberId);


    /**
     * 专栏增加浏览历史
     * @param articleId 功能学习id
     * @param memberId 登录会员id
     * @param title 标题
     * @param intro 简介
     * @param pic 图片
     * @param appId 文章的
     * @param fromNative 是否为原生功能学习
     * @param paramStr Json
     * @param articleType 学习类型
     * @return Observable
     */
    @FormUrlEncoded
    @POST("fcpublic/Memberfootprint/addfootprint")
    Observable<BaseResult> addFootprint(@Field("article_id") int articleId, @Field("member_id") int memberId, @Field("title") String title,
                                        @Field("intro") String intro, @Field("pic") String pic, @Field("app_id") String appId,
                                        @Field("native") int fromNative, @Field("paramStr") String paramStr, @Field("article_type") int articleType);

    /**
     * 情景专题专栏取消收藏
     * @param informationId 资讯id
     * @param memberId 登录会员id
     * @return Observable
     */
    @FormUrlEncoded
    @POST("fcinformation/Themeinformationstar/deleteStar")
    Observable<BaseResult> deleteThemeinStar(@Field("information_id") int informationId, @Field("member_id") int memberId);

    /**
     * Posts member_id, article, from_component and type as a form to
     * fcpublic/Memberpoint/addPoint. The two int values are always in the body. A null
     * from_component is dropped by Retrofit, so the server sees that field missing rather than
     * empty.
     */
    @FormUrlEncoded
    @POST("fcpublic/Memberpoint/addPoint")
    Observable<BaseResult> addPoint(@Field("member_id") int member_id, @Field("article") int article, @Field("from_component") String from_component,
                                    @Field("type") int type);

    /**
     * 获取专栏标签介绍
     */
    @GET("fcinformation/AppConfig/getConf")
    Observable<TResult<AppConfig>> getAppConfig(@Query("config_id") int configId);

    /**
     * 获取资讯的评论列表
     */
    @GET("fcinformation/Comment/commentList")
    Observable<CommentRes> getCommentList(@Query("information_id") int information_id, @Query("login_member_id") int login_member_id, @Query("index") int index,
                                          @Query("page_size") int pageSize, @Query("status") int status);

    /**
     * 获取情景专题的评论列表
     */
    @GET("fcinformation/Themecomment/commentList")
    Observable<CommentRes> getThemeCommentList(@Query("information_id") int information_id, @Query("login_member_id") int login_member_id, @Query("index") int index,
                                               @Query("page_size") int pageSize, @Query("status") int status);

    /**
     * 获取子评论列表
     */
    @GET("fcinformation/Comment/commentDetail")
    Observable<CommentRes> getSubCommentList(@Query("comment_id") int comment_id, @Query("login_member_id") int login_member_id, @Query("index") int index,
                                             @Query("page_size") int pageSize, @Query("status") int status);

    /**
     * 获取情景专项子评论列表
     */
    @GET("fcinformation/Themecomment/commentDetail")
    Observable<CommentRes> getThemeSubCommentList(@Query("comment_id") int comment_id, @Query("login_member_id") int login_member_id, @Query("index") int index,
                                                  @Query("page_size") int pageSize, @Query("status") int status);


    /**
     * 发表及回复评论
     */
    @FormUrlEncoded
    @POST("fcinformation/Comment/addComment")
    Observable<AddCommentRes> sendComment(@Field("information_id") int information_id, @Field("member_id") int member_id,
                                          @Field("comment_content") String comment_content, @Field("pid") Integer pid);

    /**
     * 发表及回复情景专题评论
     */
    @FormUrlEncoded
    @POST("fcinformation/Themecomment/addComment")
    Observable<AddCommentRes> sendThemeComment(@Field("information_id") int information_id, @Field("member_id") int member_id,
                                          @Field("comment_content") String comment_content, @Field("pid") Integer pid);

    /**
     * 新增评论点赞
     * @param comment_id 评论ID
     * @param login_member_id 会员ID
     * @return
     */
    @FormUrlEncoded
    @POST("fcinformation/Comment/addLike")
    Observable<BaseResult> addLike(@Field("comment_id") int comment_id, @Field("member_id") int login_member_id);


    /**
     * 新增情景专题评论点赞
     * @param comment_id 评论ID
     * @param login_member_id 会员ID
     * @return
     */
    @FormUrlEncoded
    @POST("fcinformation/Themecomment/addLike")
    Observable<BaseResult> addThemeLike(@Field("comment_id") int comment_id, @Field("member_id") int login_member_id);

    /**
     * 取消评论点赞
     * @param comment_id 评论ID
     * @param login_member_id 会员ID
     * @return
     */
    @FormUrlEncoded
    @POST("fcinformation/Comment/deleteLike")
    Observable<BaseResult> deleteLike(@Field("comment_id") int comment_id, @Field("member_id") int login_member_id);

    /**
     * 取消情景专题评论点赞
     * @param comment_id 评论ID
     * @param login_member_id 会员ID
     * @return
     */
    @FormUrlEncoded
    @POST("fcinformation/Themecomment/deleteLike")
    Observable<BaseResult> deleteThemeLike(@Field("comment_id") int comment_id, @Field("member_id") int login_member_id);

    /**
     * Deletes by comment id alone, sent as a GET query under fcmatrix/appinfo, unlike the
     * fcinformation comment calls that POST forms.
     */
    @GET("fcmatrix/appinfo/deleteComment")
    Observable<BaseResult> deleteComment(@Query("comment_id") int comment_id);

    /**
     * 获取情景专题信息流里面的栏目
     * @param theme_id
     * @param index
     * @param page_size
     * @param status
     * @return
     */
    @GET("fcinformation/Themeinformation/informationList")
    Observable<TResult<Theme>> queryThemeList(@Query("theme_id") int theme_id, @Query("index") int index, @Query("page_size") int page_size,
                                           @Query("status") int status);


    /**
     * Saves a report as a form under fcpublic/report, with long ids rather than the int ids used
     * elsewhere. The caller supplies every value: the reporter's id and name, the reported
     * comment's id and text, that comment author's id and name, a components string and the report
     * text. Any of the five String values that is null is left out of the form.
     */
    @FormUrlEncoded
    @POST("fcpublic/report/save")
    Observable<BaseResult> report(@Field("member_id") long member_id, @Field("member_name") String member_name,
                                  @Field("comment_id") long comment_id, @Field("comment_content") String comment_content,
                                  @Field("comment_member_id") long comment_member_id, @Field("comment_member_name") String comment_member_name,
                                  @Field("components") String components, @Field("report_content") String report_content);


    /**
     *  查询服务信息
     * @param service_id  服务id
     * @return
     */
    @GET("fcfind/Service/serviceInfo")
    Observable<TResult<ServiceInfo>> serviceInfo(@Query("service_id") int service_id);


    @GET
    Observable<TMWeather> getWeather(@Url String url, @Query("area") String area);

    /**
     * Follows the same caller-supplied address pattern as getWeather, appending app_id, type,
     * device_uuid, user_code and a numeric index as query parameters. The index is always sent,
     * while any null String among the others is skipped.
     */
    @GET
    Observable<RecommendResp> recommendList(@Url String url ,@Query("app_id") String app_id, @Query("type") String type,
                                            @Query("device_uuid") String device_uuid, @Query("user_code") String user_code,@Query("index") int index);

    /**
     * Fetches MatrixResp for the given member_id, passed as a GET query parameter.
     */
    @GET("fcmatrix/appmatrix/getIdentityMatrix")
    Observable<MatrixResp> getMatrixId(@Query("member_id") int member_id);

    /**
     * Parameterless GET of the matrix settings, decoded into MatrixConfig.
     */
    @GET("fcmatrix/appmatrix/getSetting")
    Observable<MatrixConfig> getSetting();

    @POST
    Observable<List<PersonalityBean>> getPersonality(@Url String url , @Query("requestID") String requestID, @Query("sceneID") String sceneID, @Query("userID") String userID,
                                                     @Body PersonalityPostBean body);

    /**
     * Posts five caller-chosen form fields named a to e to a caller-supplied address, and null
     * values among them are omitted. The response type is Object, so callers get no typed fields
     * from it.
     */
    @FormUrlEncoded
    @POST
    Observable<Object> tongji(@Url String url, @Field("a") String a, @Field("b") String b, @Field("c") String c,
                                       @Field("d") String d, @Field("e") String e);
    /**
     * 获取栏目权限
     */
    @FormUrlEncoded
    @POST("fcinformation/Api/checkAuthorizeCode")
    Observable<BaseResult> checkAuthorizeCode(@Field("plate_id") int plate_id, @Field("authorize_code") String authorize_code);

    /**
     * Follows a matrix for a member through a GET request. The response is decoded as
     * AttenReturnBean, while cancelFollowMatrix below decodes BaseResult, so the two results must
     * be handled as different types.
     */
    @GET("fcmatrix/api/followMatrix")
    Observable<AttenReturnBean> followMatrix(@Query("matrix_id") int matrix_id, @Query("member_id") int member_id);

    /**
     * Reverses followMatrix with the same matrix_id and member_id query parameters, decoding only
     * a BaseResult.
     */
    @GET("fcmatrix/api/cancelFollowMatrix")
    Observable<BaseResult> cancelFollowMatrix(@Query("matrix_id") int matrix_id, @Query("member_id") int member_id);

    /**
     * Fetches the publish menu for a member as a GET query, decoded into Menu.
     */
    @GET("fcmatrix/client/getPublishMenu")
    Observable<Menu> getPublishMenu(@Query("member_id") int member_id);
}

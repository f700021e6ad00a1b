/*
 * Wraps each backend endpoint as a suspend function that builds an RxHttp request, parses the
 * wrapped response into an entity type, and returns the result or null. Every endpoint goes
 * through the private `request` helper. It shows a loading popup on the top activity when asked,
 * awaits the call, and turns any thrown error into a null result after notifying `onError` and
 * `myThrowable`. Paged endpoints use `ResponseParserRows1` to get a `BaseResponseModelRows` around
 * the list. Single-object and list endpoints unwrap the plain data with `wrapResponseParser`.
 */
package com.pelnelix.ventures.shldujsbde.http

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.DeviceUtils
import com.google.gson.JsonObject
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import com.pelnelix.ventures.shldujsbde.entity.AppConfigBean
import com.pelnelix.ventures.shldujsbde.entity.CardBean
import com.pelnelix.ventures.shldujsbde.entity.CommentListBean
import com.pelnelix.ventures.shldujsbde.entity.DetailsBean
import com.pelnelix.ventures.shldujsbde.entity.LiveRoomCommentList
import com.pelnelix.ventures.shldujsbde.entity.LiveRoomInfoList
import com.pelnelix.ventures.shldujsbde.entity.LiveRoomListBean
import com.pelnelix.ventures.shldujsbde.entity.LiveRoomStatistics
import com.pelnelix.ventures.shldujsbde.entity.TopicBean
import com.pelnelix.ventures.shldujsbde.entity.TopicListBean
import com.pelnelix.ventures.shldujsbde.entity.UserInfoBean
import com.pelnelix.ventures.shldujsbde.entity.VersionBean
import rxhttp.onStart
import rxhttp.toAwait
import rxhttp.wrapper.coroutines.Await
import rxhttp.wrapper.param.BaseRxHttp
import rxhttp.wrapper.param.RxHttp
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

@OptIn(ExperimentalStdlibApi::class)
object Api {

    const val CODE = 200
    /**
     * The shared page size is used by the comment, collect, like, live-room comment and search
     * lists. `getTopicList` and `getCardList` declare their own `pageSize` parameter, which
     * shadows this one. `getChildCommentByCommentId` sends 20 instead.
     */
    const val pageSize = 12
    /**
     * This is declared `var`, so it can be reassigned at runtime, but nothing in this object reads
     * it. Every path below is relative.
     */
    var BASE_URL = "https://app-server.example"
    /*
    * 协成请求
    * 失败时返回 null
    * */
    private suspend fun <T> request(
        await: Await<T>,
        isShowLoading: Boolean = true,
        onError: ((Throwable) -> Unit)? = null
    ): T? {
        // The popup is built on each call, even when `isShowLoading` is false, but it is only
        // shown when that flag is true. It has no shadow, is destroyed when dismissed, and ignores
        // outside taps, so the user cannot close it while a request is running.
        val view: LoadingPopupView? = XPopup.Builder(ActivityUtils.getTopActivity())
            .hasShadowBg(false)
            .isDestroyOnDismiss(true)
            .dismissOnTouchOutside(false)
            .asLoading("加载中...")
        // `try` is used as an expression, so `result` holds the awaited value on success. The
        // catch branch returns early, which means the dismiss after the block only runs on
        // success.
        val result = try {
            // The `onStart` callback fires when the request actually begins, so the popup appears
            // only once the network call has started.
            await.onStart {
                if (isShowLoading) view?.show()
            }.await()
        } catch (e: Throwable) {
            // The popup is dismissed before `onError` runs, so any UI that the caller's handler
            // shows is not covered by the loading view.
            if (isShowLoading) view?.smartDismiss()
            onError?.invoke(e)
            e.myThrowable()
            // Every failure comes back as null. Callers therefore cannot tell the cause from the
            // return value, and need `onError` for that.
            return null
        }
        if (isShowLoading) view?.smartDismiss()
        return result
    }

    /*
    * 登录 1
    * */
    suspend fun login(map: HashMap<String, String>, onError: ((Throwable) -> Unit)? = null): String? {
        // Login passes `false`, so no loading popup appears. It is the only method here that
        // forwards a caller-supplied `onError`. The map entries become the JSON body fields.
        return request(
            RxHttp.postJson("/bpmoc-api/api/appLogin/wechatLogin")
                .addAll(map)
                .toAwait(BaseRxHttp.wrapResponseParser<String>(typeOf<String>().javaType)),
            false,
            onError
        )
    }

    /*
   * 文件上传 2
   * */
    suspend fun uploadFile(path: String): String? {
        // This sends a multipart form with the file at `path` under the field name "file". It
        // relies on the default `isShowLoading = true`, so the popup is shown.
        return request(RxHttp.postForm("/bpmoc-api/api/common/uploadFile")
            .addFile("file", path)
            .toAwait(BaseRxHttp.wrapResponseParser<String>(typeOf<String>().javaType)))
    }

    /*
    * 修改个人信息 3
    * */
    suspend fun editUserInfo(map: HashMap<String, String>): String? {
        return request(RxHttp.postJson("/bpmoc-api/api/userInfo/editAppUser")
            .addAll(map)
            .toAwait(BaseRxHttp.wrapResponseParser<String>(typeOf<String>().javaType)))
    }

    /*
    * 获取个人信息 4
    * */
    suspend fun getUserInfo(): UserInfoBean? {
        // This posts an empty form with no loading popup.
        return request(RxHttp.postForm("/bpmoc-api/api/appLogin/getWechatUser")
            .toAwait(BaseRxHttp.wrapResponseParser<UserInfoBean>(typeOf<UserInfoBean>().javaType)),false)
    }

    /*
    * 退出登录 5
    * */
    suspend fun logout(): String? {
        return request(RxHttp.postForm("/bpmoc-api/api/appLogin/logout")
            .toAwait(BaseRxHttp.wrapResponseParser<String>(typeOf<String>().javaType)))
    }

    /*
    * 获取所有配置信息集合 6
    * */
    suspend fun getAppConfig(): AppConfigBean? {
        // This is a GET with the default loading popup.
        return request(RxHttp.get("/bpmoc-api/api/appConfig/getAppConfig")
            .toAwait(BaseRxHttp.wrapResponseParser<AppConfigBean>(typeOf<AppConfigBean>().javaType)))
    }

    /*
    * 获取专题信息
    * */
    suspend fun getTopicInfo(id: String): List<TopicBean>? {
        // The id is inserted as a path segment, and no loading popup is shown.
        return request(RxHttp.get("/bpmoc-api/api/appConfig/getTopicInfoById/${id}")
            .toAwait(BaseRxHttp.wrapResponseParser<List<TopicBean>>(typeOf<List<TopicBean>>().javaType)),false)
    }

    /*
    * 获取专题文章列表
    * */
    suspend fun getTopicList(id: String, pageNum: Int, pageSize: Int? = 12): BaseResponseModelRows<List<TopicListBean>>? {
        // `pageNum` and `pageSize` go in the query string; with the default, page 2 sends
        // pageNum=2&pageSize=12. The result is a `BaseResponseModelRows` wrapping the list, not
        // the bare list.
        return request(RxHttp.get("/bpmoc-api/api/appConfig/getManuscriptListByTopicId/${id}")
            .add("pageNum", pageNum)
            .add("pageSize", pageSize)
            .toAwait(ResponseParserRows1(typeOf<List<TopicListBean>>().javaType)),false)
    }

    /*
    * 获取频道（栏目）信息
    * */
    suspend fun getCardInfo(id: String): List<CardBean>? {
        return request(RxHttp.get("/bpmoc-api/api/appConfig/getColumnInfoById/${id}")
            .toAwait(BaseRxHttp.wrapResponseParser<List<CardBean>>(typeOf<List<CardBean>>().javaType)))
    }

    /*
    * 获取频道（栏目）文章列表
    * */
    suspend fun getCardList(id: String, pageNum: Int, pageSize: Int? = 12): BaseResponseModelRows<List<TopicListBean>>? {
        // This matches `getTopicList` except for the path. Both parse rows of `TopicListBean`.
        return request(RxHttp.get("/bpmoc-api/api/appConfig/getManuscriptListByColumnId/${id}")
            .add("pageNum", pageNum)
            .add("pageSize", pageSize)
            .toAwait(ResponseParserRows1(typeOf<List<TopicListBean>>().javaType)),false)
    }

    /*
    * 意见反馈
    * */
    suspend fun addFeedback(map: HashMap<String, String>): String? {
        // The map entries are sent as JSON body fields, and the loading popup is shown.
        return request(RxHttp.postJson("/bpmoc-api/api/feedback/addAppFeedback")
            .addAll(map)
            .toAwait(BaseRxHttp.wrapResponseParser<String>(typeOf<String>().javaType)))
    }

    /*
    * 详情
    * */
    suspend fun getManuscriptInfoById(id: String): DetailsBean? {
        // This is the only article-detail call. It keeps the default loading popup.
        return request(RxHttp.get("/bpmoc-api/api/manuscript/getManuscriptInfoById/${id}")
            .toAwait(BaseRxHttp.wrapResponseParser<DetailsBean>(typeOf<DetailsBean>().javaType)))
    }

    /*
    * 分享数统计
    * */
    suspend fun share(id: String): String? {
        // Both share and browse hit GET endpoints with the id in the path, and show no popup.
        return request(RxHttp.get("/bpmoc-api/api/manuscript/share/${id}")
            .toAwait(BaseRxHttp.wrapResponseParser<String>(typeOf<String>().javaType)), false)
    }

    /*
    * 浏览数
    * */
    suspend fun browse(id: String): String? {
        return request(RxHttp.get("/bpmoc-api/api/manuscript/browse/${id}")
            .toAwait(BaseRxHttp.wrapResponseParser<String>(typeOf<String>().javaType)), false)
    }

    /*
    * 获获取评论列表
    * */
    suspend fun getCommentList(id: String, pageNum: Int): BaseResponseModelRows<List<CommentListBean>>? {
        // This uses the object-level `pageSize` (12), so it cannot be changed per call.
        return request(RxHttp.get("/bpmoc-api/api/manuscript/getCommentList/${id}")
            .add("pageNum", pageNum)
            .add("pageSize", pageSize)
            .toAwait(ResponseParserRows1(typeOf<List<CommentListBean>>().javaType)), false)
    }

    /*
    * 获取二级评论列表
    * */
    suspend fun getChildCommentByCommentId(id: String, pageNum: Int): List<CommentListBean>? {
        // Unlike the other comment lists, this uses a fixed page size of 20 and
        // `wrapResponseParserRows`. It returns a plain list rather than `BaseResponseModelRows`,
        // and it shows the loading popup.
        return request(RxHttp.get("/bpmoc-api/api/manuscript/getChildCommentByCommentId/${id}")
            .add("pageNum", pageNum)
            .add("pageSize", 20)
            .toAwait(BaseRxHttp.wrapResponseParserRows<List<CommentListBean>>(typeOf<List<CommentListBean>>().javaType)))
    }

    /*
    * 提交评论
    * */
    suspend fun pushComment(map: HashMap<String, String>): String? {
        // This overloads `pushComment(id, context)` further down. Kotlin picks between them by
        // argument types: a `HashMap` here, two `String`s there.
        return request(RxHttp.postJson("/bpmoc-api/api/manuscript/pushComment")
            .addAll(map)
            .toAwait(BaseRxHttp.wrapResponseParser<String>(typeOf<String>().javaType)))
    }

    /*
    * 获取我的评论列表
    * */
    suspend fun getUserCommentList(pageNum: Int): BaseResponseModelRows<List<CommentListBean>>? {
        // This is the same paged pattern as `getCommentList`, but with no id. It returns the
        // current user's comments.
        return request(RxHttp.get("/bpmoc-api/api/manuscript/getUserCommentList")
            .add("pageNum", pageNum)
            .add("pageSize", pageSize)
            .toAwait(ResponseParserRows1(typeOf<List<CommentListBean>>().javaType)), false)
    }

    /*
    * 收藏取消收藏
    * */
    suspend fun collect(id: String): String? {
        // The same GET is used for both directions, with the id in the path. The response is
        // parsed as a `String`.
        return request(RxHttp.get("/bpmoc-api/api/manuscript/collect/${id}")
            .toAwait(BaseRxHttp.wrapResponseParser<String>(typeOf<String>().javaType)), false)
    }

    /*
    * 获取收藏列表
    * */
    suspend fun getUserCollectList(pageNum: Int): BaseResponseModelRows<List<TopicListBean>>? {
        // This is paged with the object-level size of 12 and returns rows of `TopicListBean`, the
        // same type as the topic and column lists.
        return request(RxHttp.get("/bpmoc-api/api/manuscript/getUserCollectList")
            .add("pageNum", pageNum)
            .add("pageSize", pageSize)
            .toAwait(ResponseParserRows1(typeOf<List<TopicListBean>>().javaType)), false)
    }

    /*
    * 获取点赞列表
    * */
    suspend fun getUserLikeList(pageNum: Int): BaseResponseModelRows<List<TopicListBean>>? {
        return request(RxHttp.get("/bpmoc-api/api/manuscript/getUserLikeList")
            .add("pageNum", pageNum)
            .add("pageSize", pageSize)
            .toAwait(ResponseParserRows1(typeOf<List<TopicListBean>>().javaType)), false)
    }

    /*
    * 点赞
    * */
    suspend fun like(id: String): String? {
        // The id is in the path, the response is a `String`, and no popup is shown.
        return request(RxHttp.get("/bpmoc-api/api/manuscript/like/${id}")
            .toAwait(BaseRxHttp.wrapResponseParser<String>(typeOf<String>().javaType)), false)
    }

    /*
    * 获取直播间列表
    * */
    suspend fun getLiveRoomList(id: String): LiveRoomListBean? {
        return request(RxHttp.get("/bpmoc-api/api/liveRoom//getLiveRoomInfo/${id}")
            .toAwait(BaseRxHttp.wrapResponseParser<LiveRoomListBean>(typeOf<LiveRoomListBean>().javaType)), false)
    }

    /*
    * 获取直播间点赞浏览数
    * */
    suspend fun getLiveRoomStatistics(id: String): LiveRoomStatistics? {
        // This parses straight into `LiveRoomStatistics`, with no loading popup.
        return request(RxHttp.get("/bpmoc-api/api/liveRoom/getLiveRoomStatistics/${id}")
            .toAwait(BaseRxHttp.wrapResponseParser<LiveRoomStatistics>(typeOf<LiveRoomStatistics>().javaType)), false)
    }

    /*
    * 获取直播间信息列表
    * */
    suspend fun getLiveRoomInfoList(id: String): List<LiveRoomInfoList>? {
        return request(RxHttp.get("/bpmoc-api/api/liveRoom/getLiveRoomInfoList/${id}")
            .toAwait(BaseRxHttp.wrapResponseParser<List<LiveRoomInfoList>>(typeOf<List<LiveRoomInfoList>>().javaType)), false)
    }

    /*
    * 获取直播间评论列表
    * */
    suspend fun getLiveRoomCommentList(id: String, pageNum: Int): BaseResponseModelRows<List<LiveRoomCommentList>>? {
        // This is paged with the object-level size of 12 and the room id in the path.
        return request(RxHttp.get("/bpmoc-api/api/liveRoom/getLiveRoomCommentList/${id}")
            .add("pageNum", pageNum)
            .add("pageSize", pageSize)
            .toAwait(ResponseParserRows1(typeOf<List<LiveRoomCommentList>>().javaType)), false)
    }

    /*
    * 提交直播间浏览量
    * */
    suspend fun pushBrowse(id: String): String? {
        // The body is built as a `JsonObject`. `addAll` copies each of its properties into the
        // JSON request body.
        val json = JsonObject()
        // The `androidNo` field carries the id returned by `DeviceUtils.getUniqueDeviceId()`.
        json.addProperty("androidNo", DeviceUtils.getUniqueDeviceId())
        json.addProperty("liveRoomId", id)
        return request(RxHttp.postJson("/bpmoc-api/api/liveRoom/pushBrowse")
            .addAll(json)
            .toAwait(BaseRxHttp.wrapResponseParser<String>(typeOf<String>().javaType)), false)
    }

    /*
    * 提交直播间点赞量
    * */
    suspend fun pushLike(id: String, count: Int): String? {
        val json = JsonObject()
        // The count is sent as a JSON string, not a number; for example, 5 becomes "5".
        json.addProperty("count", count.toString())
        json.addProperty("liveRoomId", id)
        return request(RxHttp.postJson("/bpmoc-api/api/liveRoom/pushLike")
            .addAll(json)
            .toAwait(BaseRxHttp.wrapResponseParser<String>(typeOf<String>().javaType)), false)
    }

    /*
    * 提交直播间评论
    * */
    suspend fun pushComment(id: String, context: String): String? {
        // `context` is the comment text, not an Android `Context`. This overload posts to the
        // live-room comment endpoint and shows the loading popup.
        val json = JsonObject()
        json.addProperty("context", context)
        json.addProperty("liveRoomId", id)
        return request(RxHttp.postJson("/bpmoc-api/api/liveRoom/pushComment")
            .addAll(json)
            .toAwait(BaseRxHttp.wrapResponseParser<String>(typeOf<String>().javaType)))
    }

    /*
    * 全局搜索
    * */
    suspend fun findManuscript(keyword: String, pageNum: Int): BaseResponseModelRows<List<TopicListBean>>? {
        // The keyword is placed in the path as given. The paging parameters go in the query string
        // with the object-level size of 12.
        return request(RxHttp.get("/bpmoc-api/api/appConfig/findManuscript/${keyword}")
            .add("pageNum", pageNum)
            .add("pageSize", pageSize)
            .toAwait(ResponseParserRows1(typeOf<List<TopicListBean>>().javaType)), false)
    }

    /*
    * 手机号登录 - 获取验证码
    * */
    suspend fun getCaptcha(mobile: String): String? {
        val json = JsonObject()
        json.addProperty("mobile", mobile)
        // This shows the loading popup while the captcha request runs.
        return request(RxHttp.postJson("/bpmoc-api/api/appLogin/getCaptcha")
            .addAll(json)
            .toAwait(BaseRxHttp.wrapResponseParser<String>(typeOf<String>().javaType)))
    }

    /*
    * 手机号登录
    * */
    suspend fun mobileLogin(captcha: String, mobile: String): String? {
        val json = JsonObject()
        json.addProperty("captcha", captcha)
        json.addProperty("mobile", mobile)
        // The captcha and mobile number are sent as two JSON string fields. The loading popup is
        // shown.
        return request(RxHttp.postJson("/bpmoc-api/api/appLogin/mobileLogin")
            .addAll(json)
            .toAwait(BaseRxHttp.wrapResponseParser<String>(typeOf<String>().javaType)))
    }

    /*
    * App更新信息
    * */
    suspend fun appUpdate(): VersionBean? {
        // The flag is passed by name here, while the other calls pass it by position.
        return request(RxHttp.get("/bpmoc-api/api/appConfig/getAndroidAppVersion")
            .toAwait(BaseRxHttp.wrapResponseParser<VersionBean>(typeOf<VersionBean>().javaType)), isShowLoading = false)
    }

    /*
    * 注销
    * */
    suspend fun delUserInfo(): String? {
        // This posts an empty form and shows the loading popup.
        return request(RxHttp.postForm("/bpmoc-api/api/appLogin/delUserInfo")
            .toAwait(BaseRxHttp.wrapResponseParser<String>(typeOf<String>().javaType)))
    }

}

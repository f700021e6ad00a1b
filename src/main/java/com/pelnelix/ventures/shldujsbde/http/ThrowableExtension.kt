/*
 * Turns a failed request's Throwable into a numeric code and a Chinese user message, then acts on
 * them. `code` reads the HTTP status or the parsed business error code, and falls back to -1.
 * `msg` picks its text by exception type, and for an unknown host it also checks the device's
 * network state. myThrowable uses `code` to decide between a login prompt and a toast of `msg`.
 */
package com.pelnelix.ventures.shldujsbde.http

import android.content.Context
import android.net.ConnectivityManager
import com.blankj.utilcode.util.ActivityUtils
import com.google.gson.JsonSyntaxException
import com.mirivo.utils.Ext
import com.mirivo.utils.toast
import com.pelnelix.ventures.shldujsbde.activity.mine.LoginActivity
import com.pelnelix.ventures.shldujsbde.utils.showConfirmDialog
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.TimeoutCancellationException
import rxhttp.wrapper.exception.CacheReadFailedException
import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.exception.ParseException

/**
 * description: Throwable的一些String扩展属性和方法
 */

/**
 * 获取错误码
 */
val Throwable.code: Int
    get() = when (this) {
        is HttpStatusCodeException -> statusCode
        is ParseException -> errorCode.toIntOrNull() ?: -1
        else -> -1
    }

/**
 * 获取错误描述信息
 */
val Throwable.msg: String
    get() = when (this) {
        is UnknownHostException -> if (!isNetworkConnected(Ext.context)) "当前无网络，请检查你的网络设置" else "网络连接不可用，请稍后重试！"
        //超时异常
        is SocketTimeoutException, is TimeoutCancellationException, is TimeoutException -> "连接超时,请稍后再试！"
        //连接异常
        is ConnectException, is SSLHandshakeException -> "网络不给力，请稍候重试！"
        is HttpStatusCodeException -> // 请求成功，但Http状态码错误
            //404时不提示
            if (code == 404) {
                ""
            } else {
                "Http状态码异常！($code)"
            }
        is JsonSyntaxException -> //数据解析异常
            "数据解析失败,请检查数据是否正确！"
        is ParseException -> //请求成功，数据不正确
            message ?: errorCode
        is CacheReadFailedException -> //读取缓存失败
            ""
        is SocketException -> "网络已断开，请检查网络连接！"
        else -> message ?: toString()
    }


/**
 * 根据错误码进行相应的处理,常见的如登录时效处理
 */
fun Throwable.myThrowable() {
    // A ParseException whose errorCode is not numeric gives -1, as does any other exception type.
    // So these fall through to the toast branch.
    when (code) {
        9120, 9122, 9306, 9307, 9301, 9302, 9303 -> {
            // The lambda opens the login screen from whichever activity is on top when it runs.
            showConfirmDialog("此操作需要登录") {
                LoginActivity.startAction(ActivityUtils.getTopActivity())
            }
        }
        else -> {

            // Example: an HttpStatusCodeException with status 500 gives code 500, which is not
            // listed. So "Http状态码异常！(500)" is toasted.
            this.msg.toast()
        }
    }
}


/**
 * 检查网络是否连接
 * @param context Context
 * @return Boolean
 */
private fun isNetworkConnected(context: Context): Boolean {
    val mConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val mNetworkInfo = mConnectivityManager.activeNetworkInfo
    // A null network info means there is no active network, so this returns false.
    return mNetworkInfo != null && mNetworkInfo.isAvailable
}

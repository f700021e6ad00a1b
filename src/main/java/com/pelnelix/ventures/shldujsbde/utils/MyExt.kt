/*
 * Shared top-level helpers: Glide image loading, themed BLTextView enabling, logging and toasts,
 * XPopup confirm dialogs, ByRecyclerView paging, number formatting, rgb()/rgba() string parsing
 * and image URL completion. Most take their Context from ActivityUtils.getTopActivity(), so they
 * act on whichever activity is in front when called. Functions with @JvmName are plain wrappers of
 * the extension beside them, renamed so their JVM signature does not clash with it.
 */
package com.pelnelix.ventures.shldujsbde.utils

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.noober.background.drawable.DrawableCreator
import com.noober.background.view.BLTextView
import com.mirivo.utils.Ext
import com.mirivo.utils.toast
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.http.Api
import me.jingbin.library.ByRecyclerView
import me.jingbin.library.adapter.BaseByRecyclerViewAdapter
import java.util.Locale

/**
 * 加载网络图片
 */
fun ImageView.glide(
    url: String,
    @DrawableRes placeholder: Int = com.mirivo.utils.R.drawable.loading,
    isCenterCrop: Boolean = true
) {
    // Glide is tied to the top activity, not to this view, and center-crop is applied only when
    // requested.
    Glide.with(ActivityUtils.getTopActivity()).load(url).let {
        if (isCenterCrop) it.centerCrop() else it
    }
        .placeholder(placeholder)
        .into(this)
}

fun glide(imageView: ImageView, url: String) = imageView.glide(url)

/**
 * 禁用按钮
 * @param disabled false 可点击 true 不可点击
 */
fun BLTextView.setDisabled(disabled: Boolean) {
    // A white stored theme falls back to mainColor; any other theme string is parsed with toColor.
    val color =
        if (MMKVRepository.themeColor.isWhite()) Ext.getColor(R.color.mainColor) else MMKVRepository.themeColor
            .toColor()
    // Disabled always paints m999999, whatever the theme.
    this.background = DrawableCreator.Builder()
        .setCornersRadius(Ext.getDimension(R.dimen.dp_20))
        .setSolidColor(if (disabled) Ext.getColor(R.color.m999999) else color)
        .build()
    this.isClickable = !disabled
    this.isFocusable = !disabled
}

@JvmName("setDisabledOf")
fun setDisabled(button: BLTextView, disabled: Boolean) = button.setDisabled(disabled)

fun Any.log() {
    // Tag mirivo, then the top activity's class name, then the value.
    LogUtils.i("mirivo", ActivityUtils.getTopActivity().javaClass.simpleName, this)
}

@JvmName("logOf")
fun log(message: Any) = message.log()

fun ByRecyclerView.addHeadSpliter(
    height: Float = Ext.getDimension(R.dimen.dp_12),
) {
    addHeaderView(View(ActivityUtils.getTopActivity()).apply {
        setBackgroundColor(Ext.getColor(R.color.mainBg))
        // -1 is MATCH_PARENT; the height is truncated to whole pixels.
        layoutParams = FrameLayout.LayoutParams(-1, height.toInt())
    })
}

fun Any.logAndToast() {
    log()
    toast(toString())
}

@JvmName("logAndToastOf")
fun logAndToast(message: Any) = message.logAndToast()

fun showConfirmDialogAndClose(content: String, isHideCancel: Boolean = true) {
    // Outside touch and back do not close it; confirming finishes the activity on top at that
    // moment.
    XPopup.Builder(ActivityUtils.getTopActivity())
        .dismissOnTouchOutside(false)
        .dismissOnBackPressed(false)
        .isDestroyOnDismiss(true)
        .asConfirm(
            "提示",
            content,
            "取消",
            "确定",
            { ActivityUtils.finishActivity(ActivityUtils.getTopActivity()) },
            null,
            isHideCancel,
            R.layout._xpopup_center_impl_confirm
        )
        .show()
}

fun showConfirmDialog(content: String, confirmListener: OnConfirmListener) {
    XPopup.Builder(ActivityUtils.getTopActivity())
        .isDestroyOnDismiss(true)
        .asConfirm(
            "提示",
            content,
            "取消",
            "确定",
            confirmListener,
            null,
            false,
            R.layout._xpopup_center_impl_confirm
        )
        .show()
}

fun Int.formatNumber(): String {
    // E.g. 12345 gives "1.2万", 20000 gives "2万" and 99999 rounds to "10万"; smaller values print as
    // is.
    if (this >= 10000) {
        val formattedValue = this / 10000.0
        val formattedString = String.format(Locale.US, "%.1f", formattedValue)  // 保留一位小数
        return if (formattedString.endsWith(".0")) {
            // 如果小数点后一位是零，去掉小数点后的部分
            "${formattedString.removeSuffix(".0")}万"
        } else {
            "${formattedString}万"
        }
    }
    return this.toString()
}

fun <T> BaseByRecyclerViewAdapter<T, *>.finish(
    data: List<T>?,
    isFirstPage: Boolean = true,
    total: Int? = 0,
    emptyLayout: Int = R.layout.layout_empty
) {
    // A first page replaces the list instead of appending to it.
    if (isFirstPage) {
        this.data.clear()
    }
    // E.g. 20 shown plus 10 new with total 25 exceeds total, so null is passed instead of the
    // page.
    if (this.data.size + data?.size!! <= total!!) {
        setPageData(isFirstPage, data, emptyLayout)
    } else {
        setPageData(isFirstPage, null, emptyLayout)
    }
}

/**
 * After a failed load-more, gives back the page that was raised for it and lets the list load
 * more again, so the same page is asked for next; a failed first page keeps its number.
 */
fun ByRecyclerView.pageAfterFailedLoad(pageNum: Int): Int {
    // A failed page 3 returns 2.
    if (pageNum <= 1) return pageNum
    loadMoreComplete()
    return pageNum - 1
}

/**
 * String 转颜色
 * "rgb(51, 89, 255)" 或 "rgba(51, 89, 255, 0.5)"
 */
fun String.toColor(): Int {
    // Expects the last character to be the closing parenthesis.
    val sub = substring(indexOf("(") + 1, length - 1)
    val parts = sub.replace("\\s".toRegex(), "").split(",").toTypedArray()

    val r = parts[0].toInt()
    val g = parts[1].toInt()
    val b = parts[2].toInt()

    // rgba alpha is scaled and truncated, so 0.5 gives 127.
    val a = if (parts.size == 3) 255 else (parts[3].toFloat() * 255).toInt()

    // rgb(51, 89, 255) packs to 0xFF3359FF.
    return (a shl 24) or (r shl 16) or (g shl 8) or b
}

/**
 * String 是否是白色
 */
fun String.isWhite(): Boolean {
    val sub = substring(indexOf("(") + 1, length - 1)
    val parts = sub.replace("\\s".toRegex(), "").split(",").toTypedArray()
    var count = 0
    for (part in parts) {
        // Whitespace is already stripped, so rgba(255, 255, 255, 0.5) counts three and is white.
        if (part == "255") count += 1
    }
    return count == 3
}

/**
 * 拼接图片地址
 */
fun String.getImageUrl(): String {
    // A relative path such as /a.png becomes Api.BASE_URL + "/a.png".
    return if (this.contains("http://") || this.contains("https://")) this else Api.BASE_URL + this
}

@JvmName("getImageUrlOf")
fun getImageUrl(url: String) = url.getImageUrl()

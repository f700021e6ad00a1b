/*
 * Holds one item's fields, all nullable, and pushTimes reformats the raw pushTime through
 * TimeUtils into a yyyy-MM-dd date string.
 */
package com.pelnelix.ventures.shldujsbde.entity

import com.blankj.utilcode.util.TimeUtils

data class TopicListBean(
        val coverUrl: String? = "",
        val digest: String? = "",
        val id: Int? = 0,
        val manuscriptType: String? = "",
        val originalLink: String? = "",
        val pushTime: String? = "",
        val browseCount: String? = "0",
        val title: String? = ""
) {
    val pushTimes: String get() {
        // A null or empty pushTime returns an empty string and is never parsed.
        return if (pushTime.isNullOrEmpty()) "" else
            TimeUtils.millis2String(TimeUtils.string2Millis(pushTime), "yyyy-MM-dd")
    }
}

package com.pelnelix.ventures.shldujsbde.entity

/**
 * 直播间统计数据
 */
data class LiveRoomStatistics(
    val browseCount: Int = 0,
    val commentCount: Int = 0,
    val isRules: Boolean = false,
    var likeCount: Int = 0//点赞计数
)

package com.pelnelix.ventures.shldujsbde.entity

/**
 * 直播间单条信息
 */
data class LiveRoomInfoList(
    val content: String = "",
    val createTime: String = ""
)

package com.pelnelix.ventures.shldujsbde.entity

/**
 * 直播间展示配置
 */
data class LiveRoomShowConfig(
    val blurbEnable: Boolean = false,
    val blurbSort: Int = 0,
    val commentEnable: Boolean = false,
    val commentSort: Int = 0,
    val infoEnable: Boolean = false,
    val infoSort: Int = 0,
    val likeIncr: Int = 0,
    val likeMultiple: Int = 0,
    val showIncr: Int = 0,
    val showMultiple: Int = 0
)

package com.pelnelix.ventures.shldujsbde.entity

/**
 * 直播间列表信息详情
 */
data class LiveRoomListBean(
    val coverUrl: String = "",
    val desc: String = "",
    val endTime: String = "",
    val id: Int = 0,
    val isComment: Boolean = false,
    val liveRoomShowConfig: LiveRoomShowConfig? = null,
    val liveStatus: String = "",
    val liveStatusBool: Boolean = false,
    val shimUrl: String? = "",
    val liveMethod: String? = "",
    val playbackStatus: Boolean = false,
    val playbackUrl: String? = "",
    val showConfig: String = "",
    val startTime: String = "",
    val title: String = "",
    val typeName: String = ""
)

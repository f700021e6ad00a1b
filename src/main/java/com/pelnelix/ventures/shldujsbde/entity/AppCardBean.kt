package com.pelnelix.ventures.shldujsbde.entity

/**
 * showNum defaults to 0 when absent; the other fields default to empty strings.
 */
data class AppCardBean(
    val cardName: String? = "",
    val cardTitle: String? = "",//卡片标题
    val columnId: String? = "",//栏目id
    val name: String? = "",
    val selectIds: String? = "",//资讯id
    val showMore: String? = "",//是否显示全部
    val showNum: Int? = 0, //显示条数
    val showStyle: String? = "",//显示样式
    val topicId: String? = "",//专题id
    val type: String? = "" //类型
)

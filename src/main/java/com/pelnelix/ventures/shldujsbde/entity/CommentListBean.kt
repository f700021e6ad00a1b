/*
 * Holds one comment and its nested replies, kept in childList as the same type.
 */
package com.pelnelix.ventures.shldujsbde.entity

data class CommentListBean(
    val childCount: Int? = 0,
    var childList: List<CommentListBean>? = listOf(),
    val context: String? = "",
    val createTime: String? = "",
    val fkPushId: Int? = 0,
    val fkToUserAvatar: String? = "",
    val fkToUserId: Int? = 0,
    val fkToUserNickName: String? = "",
    val fkUserAvatar: String? = "",
    val fkUserId: Int? = 0,
    val fkUserNickName: String? = "",
    var id: Int? = 0,
    val ipAddress: String? = "",
    val nodeId: Int? = 0,
    val parentContext: String? = "",
    val parentId: Int? = 0,
    val simpleVO: SimpleVOX? = SimpleVOX(),
    val updateTime: String? = "",
    var itemType: Int = 0
)

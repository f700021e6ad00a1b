/*
 * Holds one live room comment: its text, time and the poster's id, name, IP address and avatar.
 */
package com.pelnelix.ventures.shldujsbde.entity

data class LiveRoomCommentList
	(
	val context: String? = "",
	val createTime: String? = "",
	val fkUserId: Int? = 0,
	val fkUserName: String? = "",
	val ipAddress: String? = "",
	val avatar: String? = ""
)

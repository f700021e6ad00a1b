/*
 * Plain holder for a column topic with its logo files, title, type and url.
 */
package com.pelnelix.ventures.shldujsbde.entity

data class TableDatas(
    val columnTopicId: Int? = 0,
    val logoFileList: List<LogoFiles>? = listOf(),
    val title: String? = "",
    val type: String? = "",
    val url: String? = ""
)

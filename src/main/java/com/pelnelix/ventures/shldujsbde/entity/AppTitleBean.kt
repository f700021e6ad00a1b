/*
 * Holds title settings as nullable strings plus a LogoFile list, all defaulting to empty.
 */
package com.pelnelix.ventures.shldujsbde.entity

data class AppTitleBean(
    val color: String? = "",
    val colorType: String? = "",
    val isShowTitle: String? = "",
    val logoFileList: List<LogoFile>? = emptyList(),
    val name: String? = "",
    val shareBtn: String? = "",
    val title: String? = ""
)

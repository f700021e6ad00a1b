/*
 * Data holder for banner settings; each field is nullable, defaulting to empty, false or zero.
 */
package com.pelnelix.ventures.shldujsbde.entity

data class AppBannerBean(
    val bannerHeight: String? = "",
    val bannerShowTitle: String? = "",
    val bannerWidth: String? = "",
    val isAutoplay: Boolean? = false,
    val isWheelSeed: String? = "",
    val name: String? = "",
    val showNum: Int? = 0,
    val showStyle1: String? = ""
)

/*
 * Card display fields; nullable properties default to empty string or zero.
 */
package com.pelnelix.ventures.shldujsbde.entity

data class CardBean(
    val bannerCover: String? = "",
    val columnName: String? = "",
    val cover: String? = "",
    val desc: String? = "",
    val sort: Int? = 0
)

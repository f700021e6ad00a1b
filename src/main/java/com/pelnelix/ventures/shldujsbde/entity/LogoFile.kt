/*
 * Plain holder for a logo's icon, numeric uid and url.
 */
package com.pelnelix.ventures.shldujsbde.entity

data class LogoFile(
    val icon: String? = "",
    val uid: Long? = 0,
    val url: String? = ""
)

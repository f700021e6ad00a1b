/*
 * Holder with the same icon, uid and url fields as LogoFile.
 */
package com.pelnelix.ventures.shldujsbde.entity

data class LogoFiles(
    val icon: String? = "",
    val uid: Long? = 0,
    val url: String? = ""
)

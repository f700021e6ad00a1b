/*
 * Holds a user profile record; every field is nullable and defaults to an empty string, an empty
 * list or zero.
 */
package com.pelnelix.ventures.shldujsbde.entity

data class WXUseInfoBean(
        val city: String? = "",
        val country: String? = "",
        val headimgurl: String? = "",
        val language: String? = "",
        val nickname: String? = "",
        val openid: String? = "",
        val privilege: List<Any?>? = emptyList(),
        val province: String? = "",
        val sex: Int? = 0,
        val unionid: String? = ""
)

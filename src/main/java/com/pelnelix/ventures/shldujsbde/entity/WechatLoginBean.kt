/*
 * Holds a login token response; every field is nullable, with empty-string or zero defaults.
 */
package com.pelnelix.ventures.shldujsbde.entity

data class WechatLoginBean(
        val access_token: String? = "",
        val expires_in: Int? = 0,
        val openid: String? = "",
        val refresh_token: String? = "",
        val scope: String? = "",
        val unionid: String? = ""
)

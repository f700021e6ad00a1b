/*
 * Envelope of a status code, message and optional typed payload, checked by ResponseParser.
 */
package com.pelnelix.ventures.shldujsbde.http

data class BaseResponseModel<T>(
        var code: Int,
        var msg: String,
        var data: T?
)

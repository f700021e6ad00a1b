/*
 * Parses an HTTP response into the whole BaseResponseModelRows envelope, so callers keep total
 * alongside rows; a code other than Api.CODE raises ParseException instead.
 */
package com.pelnelix.ventures.shldujsbde.http

import java.io.IOException
import java.lang.reflect.Type

import okhttp3.Response

import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.parse.TypeParser
import rxhttp.wrapper.utils.convertTo

open class ResponseParserRows1<T> : TypeParser<BaseResponseModelRows<T>> {
    protected constructor() : super()

    constructor(type: Type) : super(type)

    @Throws(IOException::class)
    override fun onParse(response: Response): BaseResponseModelRows<T> {
        val type: Type = BaseResponseModelRows::class.java
        val data = response.convertTo<BaseResponseModelRows<T>>(type, *types)
        if (data.rows == null && types[0] === String::class.java) {
            @Suppress("UNCHECKED_CAST")
            data.rows = "" as T
        }
        if (data.code != Api.CODE) {
            throw ParseException(data.code.toString(), data.msg, response)
        }
        // The envelope is returned as parsed, so on success its code equals Api.CODE and rows may
        // still be null for non-String types.
        return data
    }
}

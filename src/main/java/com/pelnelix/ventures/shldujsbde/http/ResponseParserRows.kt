/*
 * Turns an HTTP response into the rows of a BaseResponseModelRows envelope, dropping total, and
 * throws ParseException with the code and message unless the code equals Api.CODE.
 */
package com.pelnelix.ventures.shldujsbde.http

import java.io.IOException
import java.lang.reflect.Type

import okhttp3.Response

import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.parse.TypeParser
import rxhttp.wrapper.utils.convertTo

open class ResponseParserRows<T> : TypeParser<T> {
    protected constructor() : super()

    constructor(type: Type) : super(type)

    @Throws(IOException::class)
    override fun onParse(response: Response): T {
        val type: Type = BaseResponseModelRows::class.java
        val data = response.convertTo<BaseResponseModelRows<T>>(type, *types)
        // Only a String rows type gets an empty-string fallback; other null rows pass the code
        // check and are returned as null.
        if (data.rows == null && types[0] === String::class.java) {
            @Suppress("UNCHECKED_CAST")
            data.rows = "" as T
        }
        if (data.code != Api.CODE) {
            throw ParseException(data.code.toString(), data.msg, response)
        }
        @Suppress("UNCHECKED_CAST")
        return data.rows as T
    }
}

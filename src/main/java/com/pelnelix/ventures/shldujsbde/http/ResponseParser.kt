/*
 * Turns an HTTP response into the payload of a BaseResponseModel envelope, throwing ParseException
 * carrying the server code and message when the code is not Api.CODE.
 */
package com.pelnelix.ventures.shldujsbde.http

import java.io.IOException
import java.lang.reflect.Type

import okhttp3.Response

import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.parse.TypeParser
import rxhttp.wrapper.utils.convertTo

open class ResponseParser<T> : TypeParser<T> {
    protected constructor() : super()

    constructor(type: Type) : super(type)

    @Throws(IOException::class)
    override fun onParse(response: Response): T {
        val type: Type = BaseResponseModel::class.java
        // The raw envelope class is combined with the parser's type arguments, so types[0] is the
        // payload type T.
        val data = response.convertTo<BaseResponseModel<T>>(type, *types)
        if (data.data == null && types[0] === String::class.java) {
            @Suppress("UNCHECKED_CAST")
            data.data = "" as T
        }
        if (data.code != Api.CODE) {
            throw ParseException(data.code.toString(), data.msg, response)
        }
        @Suppress("UNCHECKED_CAST")
        return data.data as T
    }
}

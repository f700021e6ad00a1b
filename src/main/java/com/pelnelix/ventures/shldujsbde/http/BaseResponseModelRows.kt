/*
 * Paged envelope of code, message, optional typed rows and a total count, read by both rows
 * parsers.
 */
package com.pelnelix.ventures.shldujsbde.http

data class BaseResponseModelRows<T>(var code: Int,
                                  var msg: String,
                                  var rows: T?,
                                  var total:Int
)

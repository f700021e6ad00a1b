// Stand-in for RxHttp (rxhttp, not served): reads an OkHttp response body as rawType<types...> with Gson.
package rxhttp.wrapper.utils

import com.google.gson.reflect.TypeToken
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.Response
import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.exception.ParseException

/** Throws HttpStatusCodeException for a non-2xx status; a String type gets the raw body text. */
@Throws(IOException::class)
fun <R> Response.convertTo(rawType: Type, vararg types: Type): R {
    if (!isSuccessful) throw HttpStatusCodeException(this)
    val type = if (types.isEmpty()) rawType else TypeToken.getParameterized(rawType, *types).type
    val text = body()?.string() ?: throw ParseException("-1", "response has no body", this)
    @Suppress("UNCHECKED_CAST")
    if (type === String::class.java) return text as R
    return GsonUtil.fromJson<R>(text, type) ?: throw ParseException("-1", "response body is empty", this)
}

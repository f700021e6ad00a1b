// Stand-in for RxHttp (rxhttp, not served): parses the whole body as the given type (a String type gets the raw text).
package rxhttp.wrapper.parse

import java.lang.reflect.Type
import okhttp3.Response
import rxhttp.wrapper.utils.convertTo

class SimpleParser<T>(type: Type) : TypeParser<T>(type) {
    override fun onParse(response: Response): T = response.convertTo(types[0])
}

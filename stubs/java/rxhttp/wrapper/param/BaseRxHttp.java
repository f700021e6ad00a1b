// Stand-in for RxHttp (rxhttp, not served): the base of the class rxhttp-compiler generates, with the
// wrap<Parser> helpers it would generate for the app's ResponseParser and ResponseParserRows.
package rxhttp.wrapper.param;

import com.pelnelix.ventures.shldujsbde.http.ResponseParser;
import com.pelnelix.ventures.shldujsbde.http.ResponseParserRows;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;
import rxhttp.wrapper.CallFactory;
import rxhttp.wrapper.parse.Parser;
import rxhttp.wrapper.parse.SimpleParser;

public abstract class BaseRxHttp implements CallFactory {

    public static <T> Parser<T> wrapResponseParser(Type type) {
        return new ResponseParser<>(type);
    }

    public static <T> Parser<T> wrapResponseParserRows(Type type) {
        return new ResponseParserRows<>(type);
    }

    /** Sends the request on the calling thread and parses the whole body as type. */
    public <T> T executeClass(Type type) throws IOException {
        try (Response response = newCall().execute()) {
            return new SimpleParser<T>(type).onParse(response);
        }
    }
}

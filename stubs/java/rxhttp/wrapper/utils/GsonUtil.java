// Stand-in for RxHttp (rxhttp, not served): the Gson instance used for request and response bodies.
package rxhttp.wrapper.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    /** A null json gives null. */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static Gson getGson() {
        return GSON;
    }
}

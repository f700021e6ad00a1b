/*
 * Tries four sources of text for a failed request, in order. First the msg field of an HTTP error
 * body's JSON object, then a text with the HTTP status. An IOException gets a network-failure
 * text, and anything else a generic text. Only retrofit's HttpException carries a status code.
 */
package com.pelnelix.ventures.tm_qing_news.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * Reads a failed request: the HTTP status (500 is how the server refuses a plate's access code)
 * and a message for the member, the server's "msg" when it sent one.
 */
public class NetDataUtil {

    /** The HTTP status, or -1 when the request failed without a response. */
    public static int getErrorCode(Throwable e) {
        return e instanceof HttpException ? ((HttpException) e).code() : -1;
    }

    public static String getMessage(Throwable e) {
        if (e instanceof HttpException) {
            HttpException http = (HttpException) e;
            try {
                ResponseBody body = http.response() == null ? null : http.response().errorBody();
                if (body != null) {
                    // string() consumes the error body, so it can be read once only. A second
                    // getMessage on the same exception fails inside the try and falls back to the
                    // status text.
                    JsonElement json = JsonParser.parseString(body.string());
                    if (json.isJsonObject()) {
                        JsonObject object = json.getAsJsonObject();
                        // A missing or JSON-null msg falls through: a body of {"code":500} gives
                        // the status text with 500.
                        if (object.has("msg") && !object.get("msg").isJsonNull()) {
                            return object.get("msg").getAsString();
                        }
                    }
                }
            } catch (Exception ignored) {
                // not JSON: fall back to the status below
            }
            return "请求失败（" + http.code() + "）";
        }
        // Timeouts and unreachable hosts arrive as IOException subclasses.
        if (e instanceof IOException) {
            return "网络连接失败，请检查网络";
        }
        return "请求失败";
    }
}

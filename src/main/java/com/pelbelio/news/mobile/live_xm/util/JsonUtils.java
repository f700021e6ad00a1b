package com.pelbelio.news.mobile.live_xm.util;

import com.google.gson.Gson;

/** Gson in and out; null when the input is null or does not parse. */
public class JsonUtils {

    /**
     * One shared Gson instance serves both directions.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return object == null ? null : GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        // Any parse error is printed and turned into null, so callers must handle null as well as
        // a valid object.
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

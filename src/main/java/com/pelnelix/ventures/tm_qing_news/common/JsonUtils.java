/*
 * Uses one shared Gson instance for every call; parse errors are printed and become the null
 * result, so callers check for null instead of catching.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * Gson helpers; fromJson gives null for empty or malformed input.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object object) {
        // Gson writes a null object as the text null.
        return GSON.toJson(object);
    }
}

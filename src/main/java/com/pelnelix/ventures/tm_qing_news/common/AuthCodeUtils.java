/*
 * Stores one string per plate in private preferences, keyed by the plate id as text, for example
 * plate 12 under "12".
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The access code last accepted for each plate, so the member is not asked again.
 */
public class AuthCodeUtils {
    private static final String PREFS = "tm_qing_news_auth_code";

    public static String getCode(Context context, int plateId) {
        // Gives null when no code was saved for the plate.
        return prefs(context).getString(String.valueOf(plateId), null);
    }

    public static void saveCode(Context context, int plateId, String code) {
        // Saving a null code removes the plate's entry.
        prefs(context).edit().putString(String.valueOf(plateId), code).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

/*
 * Writes both levels under one fixed tag, and String.valueOf turns a null message into the text
 * null instead of handing null to Log.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.util.Log;

/**
 * The news module's log.
 */
public class Logger {
    private static final String TAG = "tm_qing_news";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}

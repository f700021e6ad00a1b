/*
 * Skips empty text, then shows the toast at once when already on the main looper, and otherwise
 * posts the same call to a Handler bound to the main looper.
 */
package com.pelbelio.news.mobile.base.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

/**
 * Short toasts from anywhere: callers pass no Context, so the application's is used. Calls from a
 * background thread are posted to the main thread.
 */
public class ToastUtil {

    public static void showToast(String msg) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show());
        }
    }
}

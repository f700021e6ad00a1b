/*
 * Stores one AppConfig.Config as Gson JSON under a single key in the application's private
 * preferences and reads it back on demand. Every getConfig and isSassV2 call parses the stored
 * text afresh, so the next read sees the result of any saveConfig.
 */
package com.pelbelio.news.mobile.live_xm.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;

/**
 * Keeps the module's config from the server (with the V2 header map the app attached) in the
 * app's preferences, so every screen reads the last one saved.
 */
public class AppConfiger {

    private static final String PREFS = "live_xm_app_config";
    private static final String KEY = "config";
    private static final AppConfiger INSTANCE = new AppConfiger();

    public static AppConfiger getInstance() {
        return INSTANCE;
    }

    public void saveConfig(Context context, AppConfig.Config config) {
        // With a null context nothing is saved, and reads give null or false.
        if (context == null) {
            return;
        }
        prefs(context).edit().putString(KEY, new Gson().toJson(config)).apply();
    }

    /** The saved config, or null before one was saved. */
    public AppConfig.Config getConfig(Context context) {
        if (context == null) {
            return null;
        }
        String json = prefs(context).getString(KEY, null);
        // A missing or empty string counts as no config.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, AppConfig.Config.class);
    }

    /** Whether the saved config selects the V2 (SaaS) live service. */
    public boolean isSassV2(Context context) {
        AppConfig.Config config = getConfig(context);
        // Any other value, or no saved config, gives false.
        return config != null && "V2".equals(config.liveVersion);
    }

    private static SharedPreferences prefs(Context context) {
        // Every caller reaches the same file through the application context.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

/*
 * Process-wide singleton holding a synchronized in-memory copy. getConfig fills it from the
 * preferences on first use, and saveConfig replaces it and writes it back as JSON.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnelix.ventures.tm_qing_news.pojo.AppConfig;

/**
 * The last news configuration from the server, kept in memory and in the preferences so screens
 * opened later (and the next start) read the same values. getConfig gives null before the first
 * one arrived.
 */
public class AppConfiger {
    private static final String PREFS = "tm_qing_news_config";
    private static final String KEY_CONFIG = "config";
    private static final AppConfiger INSTANCE = new AppConfiger();
    private AppConfig.Config config;

    public static AppConfiger getInstance() {
        return INSTANCE;
    }

    public synchronized AppConfig.Config getConfig(Context context) {
        // While nothing is cached, each call with a context reads the preferences again; a null
        // context returns the cached value as is.
        if (config == null && context != null) {
            config = JsonUtils.fromJson(prefs(context).getString(KEY_CONFIG, null), AppConfig.Config.class);
        }
        return config;
    }

    public synchronized void saveConfig(Context context, AppConfig.Config config) {
        this.config = config;
        if (context != null) {
            // apply writes to disk in the background; the in-memory copy is already current for
            // readers.
            prefs(context).edit().putString(KEY_CONFIG, JsonUtils.toJson(config)).apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

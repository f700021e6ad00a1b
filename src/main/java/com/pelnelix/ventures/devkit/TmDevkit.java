/*
 * Holds app-wide settings that init builds once and getInstance returns, which is null until then.
 * init sets the user agent from the version name. When a base config is stored, it also takes
 * live_type and the three OSS keys from that JSON, and a later change to the stored config is not
 * seen.
 */
package com.pelnelix.ventures.devkit;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMAndroid;

/**
 * The app's web and upload settings, read once by init: the user agent the app's web pages add
 * ("tmapp/" + version), and from the site's base config the live type and the OSS settings.
 */
public class TmDevkit {
    private static TmDevkit instance;
    private String userAgent;
    private int liveType;
    private String ossBucketName;
    private String ossEndpoint;
    private String ossStsServerUrl;

    public static synchronized void init(Context context) {
        // synchronized together with this check makes init run once; later calls return at once.
        if (instance != null) return;
        TmDevkit devkit = new TmDevkit();
        devkit.userAgent = "tmapp/" + TMAndroid.getVersionName(context);
        String baseConfig = TMSharedPUtil.getTMBaseConfigString(context);
        JsonObject json = baseConfig == null ? null : new Gson().fromJson(baseConfig, JsonObject.class);
        if (json != null) {
            // An absent key, or no stored config at all, leaves liveType at 0.
            devkit.liveType = json.has("live_type") ? json.get("live_type").getAsInt() : 0;
            devkit.ossBucketName = string(json, "oss_bucket_name");
            devkit.ossEndpoint = string(json, "oss_endpoint");
            devkit.ossStsServerUrl = string(json, "oss_sts_server_url");
        }
        // Set only after every field is filled, so when isInit returns true the values are
        // complete.
        instance = devkit;
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        // A missing key or a JSON null gives null rather than the text null.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public static boolean isInit() {
        return instance != null;
    }

    public static TmDevkit getInstance() {
        return instance;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public int getLiveType() {
        return liveType;
    }

    public String getOssBucketName() {
        return ossBucketName;
    }

    public String getOssEndpoint() {
        return ossEndpoint;
    }

    public String getOssStsServerUrl() {
        return ossStsServerUrl;
    }
}

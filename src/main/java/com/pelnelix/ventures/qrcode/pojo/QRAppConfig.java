/*
 * Gson target for the app config: only config.white_list is mapped, other keys are dropped, and a
 * missing key leaves its field null.
 */
package com.pelnelix.ventures.qrcode.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The part of the app configuration (fcinformation/AppConfig/getConf) the scanner reads.
 */
public class QRAppConfig {
    @SerializedName("config")
    public Config config;

    public static class Config {
        /** Hosts (optionally with a path prefix) whose pages a scanned link may open; empty allows all. */
        @SerializedName("white_list")
        public List<String> whiteList;
    }
}

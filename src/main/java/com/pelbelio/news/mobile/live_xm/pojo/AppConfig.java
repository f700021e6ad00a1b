/*
 * Gson model of the config reply; AppConfiger also stores Config itself as JSON.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import java.util.Map;

/** The module's settings from fcinformation/AppConfig/getConf. */
public class AppConfig {
    public Config config;

    /**
     * Because AppConfiger saves the whole object, header survives in storage even though the
     * server never sends it.
     */
    public static class Config {
        /** "V2" switches the live calls to the V2 service. */
        public String liveVersion;
        public String saasDomain;
        public String siteLogo;
        public String helpColor;
        public String shareLogo;
        public boolean isEnableCommentNum;
        public boolean isEnableLikeNum;
        public boolean isEnableScanNum;
        public boolean isNORestrictThumbs;
        /** Headers the V2 calls send; set by the app, not by the server. */
        public Map<String, Object> header;
    }
}

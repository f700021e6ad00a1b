/*
 * Nested Gson model. The upload settings sit at tenantInfo.configJson.uploadConfig, and any level
 * is null when the reply leaves it out.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/** The tenant's live settings (V2): where uploads go. */
public class LiveConfig {
    public TenantInfo tenantInfo;

    public static class TenantInfo {
        public ConfigJson configJson;
    }

    public static class ConfigJson {
        public UploadImageConfig uploadConfig;
    }
}

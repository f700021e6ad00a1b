/*
 * Read-only holder that Gson fills from the stored base-config JSON. The fields carry the JSON's
 * snake_case names, and a missing key leaves null.
 */
package com.pelnelix.ventures.bean;

/**
 * The site's base configuration (TMSharedPUtil.getTMBaseConfigString): the app server's domain,
 * the name of the app's config file on it and the site code sent with member requests.
 */
public class TMBaseConfig {
    private String domain;
    private String config_file;
    private String site_code;

    public String getDomain() {
        return domain;
    }

    public String getConfigFile() {
        return config_file;
    }

    public String getSiteCode() {
        return site_code;
    }
}

/*
 * Holds the server base address and the endpoint paths. Each path names its server method as a
 * query parameter.
 */
package com.pelnelix.ventures.server.server;

public class CommonServerUrlConfig {

    /**
     * 项目域名; the app server setting (system property app.server) overrides it at the app's start (App)
     */
    public static String BASE_URL = "http://api.service.example:39888";

    /**
     * 用户登录
     */
    public static final String USER_LOGIN = "/v1/api/index.lua?method=user.anotherLogin";

    /**
     * 用户注销
     */
    public static final String USER_CANCELLATION = "/v1/api/index.lua?method=user.userCancel";

}

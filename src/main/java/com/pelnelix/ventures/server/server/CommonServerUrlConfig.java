package com.pelnelix.ventures.server.server;

import com.pelnelix.ventures.shldujsbde.App;

public class CommonServerUrlConfig {

    /**
     * 项目域名; the app server setting (system property app.server) overrides it
     */
    public static final String BASE_URL = System.getProperty(App.SERVER_PROPERTY, "http://api.service.example:39888");

    /**
     * 用户登录
     */
    public static final String USER_LOGIN = "/v1/api/index.lua?method=user.anotherLogin";

    /**
     * 用户注销
     */
    public static final String USER_CANCELLATION = "/v1/api/index.lua?method=user.userCancel";

}

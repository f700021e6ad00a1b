/*
 * Holds the relative request paths used in the Retrofit annotations; they must stay compile-time
 * constants because annotation values cannot be computed at run time.
 */
package com.pelnelix.ventures.shldujsbde.server.config;

public class TMAppUrlConfig {

    /**
     * 启动配置
     */
    public static final String  GET_START_CONFIG = "/member/Login/getStartConfig";

    /**
     * 获取配置
     */
    public static final String  GET_CONFIG = "/api/Appconf/getConfig";

    /**
     * 检查客户端更新
     */
    public static final String  CHECK_UPDATE_CLIENT = "/api/system/checkUpdateClient";


    /**
     * 添加监控日志
     */
    public static final String  ADD_MONITOR_APPLOG = "/monitor/Monitorlog/addMonitorApplog";

}

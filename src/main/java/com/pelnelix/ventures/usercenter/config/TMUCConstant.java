/*
 * Holds fixed values that the user-centre screens put into request bodies: the channel string sent
 * with login, the login mode, and the purpose code for a verification-code request.
 */
package com.pelnelix.ventures.usercenter.config;

/**
 * 用户中心常量：登录方式、验证码用途和注册渠道
 */
public class TMUCConstant {

    /** 注册渠道，随登录请求发给服务器 */
    public static final String CANNEL_SROUCE = "Default";

    /** 登录方式（登录请求的 state） */
    public static class LoginType {
        public static final int TYPE_LOGIN_BY_VALIDATE_CODE = 1;
        public static final int TYPE_LOGIN_BY_PASSWORD = 2;
    }

    /** 验证码用途（发送验证码请求的 state） */
    public static class ValidateCodeType {
        public static final int TYPE_LOGIN = 1;
        public static final int TYPE_FORGET_PASSWORD = 2;
        public static final int TYPE_CHANGE_MOBILE = 3;
    }
}

/*
 * Compile-time constants, so code that reads them gets their values copied in at build time;
 * changing one means rebuilding everything that uses it.
 */
package com.pelnelix.ventures.share.login;

/**
 * The app ids of the platforms the app signs in with and shares to (placeholders, as in the rest of
 * the app); an empty id leaves the platform out of the share sheet and the sign-in page: the app
 * has no Weibo id.
 */
public class LoginConstant {
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WB_APP_ID = "";
}

/*
 * Holds process-wide static settings and two lookups backed by TMSharedPUtil. One returns the
 * stored user's member id. The other parses the stored theme color string and caches it in a
 * static field.
 */
package com.pelnelix.ventures.tm_qing_news.config;

import android.content.Context;
import android.graphics.Color;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;

public class ServerConfig {
    public static final String VERSION_URL = TMServerConfig.BASE_URL;
    public static String areaCode = "0";
    public static int showScanNum = 1;
    public static final String AES_PASSWORD = "REPLACE_ME_16CHR";

    public static int getUserId(Context context) {
        TMUser mMember = TMSharedPUtil.getTMUser(context);
        if (mMember != null) {
            return mMember.getMember_id();
        } else {
            return 0;
        }
    }

    private static int themeColor;

    /**
     * A cached value of 0 counts as not loaded. A failed parse is logged and returns 0, and a
     * color that parses to 0 also stays 0, so either case is read and parsed again on every call.
     */
    public static int getThemeColor(Context context) {
        if (themeColor == 0) {
            try {
                String color = TMSharedPUtil.getTMThemeColor(context);
                themeColor = Color.parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return themeColor;
    }

}

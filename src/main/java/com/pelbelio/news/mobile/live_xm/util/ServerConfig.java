/*
 * Static readers over the beans TMSharedPUtil returns. Each falls back to an empty string or 0
 * when the value is missing, so callers never receive null.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.content.Context;
import android.graphics.Color;

import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

/** The site and member ids the module's requests carry. */
public class ServerConfig {

    /** The site's code from the base config: the live server's channel of this app. */
    public static String getChannelId(Context context) {
        TMBaseConfig config = TMSharedPUtil.getTMBaseConfig(context);
        return config == null || config.getSiteCode() == null ? "" : config.getSiteCode();
    }

    /** The logged-in member's id, 0 for a guest. */
    public static int getUserId(Context context) {
        TMUser user = TMSharedPUtil.getTMUser(context);
        return user == null ? 0 : user.getMember_id();
    }

    /** The theme colour, or 0 when none is stored or it does not parse. */
    public static int getThemeColor(Context context) {
        try {
            // Any failure to parse, including a missing colour, yields 0, which as an ARGB colour
            // is fully transparent black.
            return Color.parseColor(TMSharedPUtil.getTMThemeColor(context));
        } catch (Exception e) {
            return 0;
        }
    }
}

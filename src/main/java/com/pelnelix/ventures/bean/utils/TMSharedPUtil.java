/*
 * Reads and writes the framework's values in one private preferences file. The user and base
 * config are stored as JSON and parsed on every read, so each get returns a new object, while the
 * theme getters return the stored string or a fixed default. saveTMUser and clearTMUser also tell
 * TMLoginManager when the signed-in state flips.
 */
package com.pelnelix.ventures.bean.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.tools.TMLoginManager;

/**
 * The framework's stored values in the preferences file "tm_sp": the signed-in user, the site's
 * base config and the theme (colours as "#RRGGBB", each with its default).
 */
public class TMSharedPUtil {
    public static final String SP_NAME = "tm_sp";
    private static final String KEY_USER = "tm_user";
    public static final String KEY_BASE_CONFIG = "tm_base_config";
    private static final String KEY_THEME_COLOR = "tm_theme_color";
    private static final String KEY_NIGHT_THEME_COLOR = "tm_night_theme_color";
    private static final String KEY_NIGHT = "tm_night";
    private static final String KEY_TITLE_TEXT_COLOR = "tm_title_text_color";
    private static final String KEY_TITLE_BAR_IMAGE = "tm_title_bar_image";
    private static final String KEY_STATUS_BAR_TEXT_COLOR = "tm_status_bar_text_color";
    private static final Gson GSON = new Gson();

    /**
     * Every call goes through this, so all keys share the file named by SP_NAME.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static TMUser getTMUser(Context context) {
        String json = sp(context).getString(KEY_USER, null);
        // Missing or empty stored text gives null.
        return TextUtils.isEmpty(json) ? null : GSON.fromJson(json, TMUser.class);
    }

    /** Stores the user; when no user was stored before, the login listeners hear of it. */
    public static void saveTMUser(Context context, TMUser user) {
        // Checked before writing, so replacing a stored user, as after a profile edit, does not
        // fire login again.
        boolean login = getTMUser(context) == null;
        // apply updates the in-memory values at once and writes to disk later, so a read right
        // after this sees the new user.
        sp(context).edit().putString(KEY_USER, GSON.toJson(user)).apply();
        if (login) TMLoginManager.notifyLogin();
    }

    /** Forgets the user; when one was stored, the login listeners hear of the logout. */
    public static void clearTMUser(Context context) {
        // Clearing when nothing is stored sends no logout, so two clears in a row notify only
        // once.
        boolean logout = getTMUser(context) != null;
        sp(context).edit().remove(KEY_USER).apply();
        if (logout) TMLoginManager.notifyLogout();
    }

    public static String getTMToken(Context context) {
        TMUser user = getTMUser(context);
        // Never null: no user, or no token, gives an empty string.
        return user == null || user.getToken() == null ? "" : user.getToken();
    }

    public static String getTMBaseConfigString(Context context) {
        return sp(context).getString(KEY_BASE_CONFIG, null);
    }

    /** The site's base config, or null when none is stored. */
    public static TMBaseConfig getTMBaseConfig(Context context) {
        String json = getTMBaseConfigString(context);
        return TextUtils.isEmpty(json) ? null : GSON.fromJson(json, TMBaseConfig.class);
    }

    public static String getTMThemeColor(Context context) {
        // The defaults apply only when the key was never written.
        return sp(context).getString(KEY_THEME_COLOR, "#E62129");
    }

    public static String getTMNightThemeColor(Context context) {
        return sp(context).getString(KEY_NIGHT_THEME_COLOR, "#333333");
    }

    public static boolean getTMNight(Context context) {
        return sp(context).getBoolean(KEY_NIGHT, false);
    }

    public static String getTMTitleTextColor(Context context) {
        return sp(context).getString(KEY_TITLE_TEXT_COLOR, "#FFFFFF");
    }

    /** The title bar's background image, or null when the bar is plain theme colour. */
    public static Bitmap getTMTitleBarColor(Context context) {
        String path = sp(context).getString(KEY_TITLE_BAR_IMAGE, null);
        // The stored value is a file path, decoded on every call; a missing or unreadable file
        // gives null.
        return TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
    }

    public static String getTMStatusBarTextColor(Context context) {
        return sp(context).getString(KEY_STATUS_BAR_TEXT_COLOR, "#FFFFFF");
    }
}

/*
 * Stateless static helpers for the scanner. They convert dp to pixels, read the system status bar
 * height, encrypt a report string with the shared AES key, derive a fixed id from the device's
 * build fields, and read the app's package name, label and version name.
 */
package com.pelnelix.ventures.qrcode.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CommonUtils {

    /** The key the app server shares for the scanned device's report (AES, 16 characters). */
    public static final String AES_PASSWORD = "REPLACE_ME_16CHR";

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the system has no such dimen; the pixel int is widened to float.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** AES/ECB/PKCS5 with AES_PASSWORD, as Base64 without line breaks. */
    public static String encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_PASSWORD.getBytes(StandardCharsets.UTF_8), "AES"));
            // PKCS5 pads to whole 16-byte blocks, so 20 bytes of text encrypt to 32 bytes and 44
            // Base64 characters.
            return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An id of this device model's build, the same on every start. */
    public static String getDeviceId() {
        String build = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        // nameUUIDFromBytes hashes the joined fields into a type-3 UUID, so the same build fields
        // always give the same 36-character string.
        return UUID.nameUUIDFromBytes(build.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

/*
 * Looks up this app's display label and launcher icon through PackageManager, returning null
 * whenever a lookup throws. The label and the icon Drawable are cached in static fields after the
 * first successful lookup, so later callers in the process get the same values without querying
 * again. getBitmap is not cached: it turns the icon into a Bitmap, and because adaptive icons have
 * no backing bitmap, it draws them onto a new canvas.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

public class AppInfoUtils {
    /**
     * Process-wide cache; an empty label fails the isEmpty check, so it is looked up again on the
     * next call.
     */
    private static String appName;
    /**
     * Holds a Drawable despite the field name; once set, the same instance is handed to every
     * caller.
     */
    private static Drawable appBitmap;

    public static String getAppName(Context context) {
        if (!TextUtils.isEmpty(appName)) {
            return appName;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // labelRes is 0 when the manifest label is a literal string rather than a resource;
            // getString(0) then throws and the catch returns null.
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
            return appName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Drawable getAppBitmap(Context context) {
        if (appBitmap != null) {
            return appBitmap;
        }

        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            appBitmap = applicationInfo.loadIcon(packageManager);
            return appBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap getBitmap(Context context) {
        try {
            if (context != null) {
                PackageManager packageManager = context.getApplicationContext().getPackageManager();
                Drawable drawable = packageManager.getApplicationIcon(context.getApplicationContext().getPackageName());
                BitmapDrawable bd;
                Bitmap bitmap;
                // Before API 26 the icon is cast straight to BitmapDrawable; any other drawable
                // type throws ClassCastException, which the outer catch turns into null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (drawable instanceof BitmapDrawable) {
                        bd = (BitmapDrawable) drawable;
                    } else {
                        if (drawable instanceof AdaptiveIconDrawable) {
                            // The bitmap is sized to the icon's intrinsic width and height, and
                            // setBounds must span the canvas because a drawable with empty bounds
                            // draws nothing.
                            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(bitmap);
                            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                            drawable.draw(canvas);
                            return bitmap;
                        }
                        return null;
                    }
                } else {
                    bd = (BitmapDrawable) drawable;
                }
                bitmap = bd.getBitmap();
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

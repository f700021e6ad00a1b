/*
 * Opens screens of other modules through class names held as strings, so nothing here links
 * against those modules. The picture viewer is reached by an explicit intent and the video page by
 * a reflective static call, and either failure ends in a toast.
 */
package com.pelnelix.ventures.qrcode.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Opens the news module's pictures and the video module's details by name, so the scanner builds
 * without them; a missing target shows a toast.
 */
public class NavigateUtils {

    public static void navigate2Pic(Context context, int id, int moduleId) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.pelnelix.ventures.tm_qing_news.ui.TMNewsPhotosActivity");
        intent.putExtra("information_id", id);
        intent.putExtra("information_type", moduleId);
        try {
            // An absent activity throws ActivityNotFoundException, a RuntimeException caught
            // below.
            context.startActivity(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(context, "图集跳转失败", Toast.LENGTH_SHORT).show();
        }
    }

    public static void navigate2Video(Context context, int videoId) {
        try {
            // invoke gets a null receiver, so startVideoActivity must be static; the catch covers
            // a missing class or method and anything thrown inside the call.
            Class.forName("com.pelbelio.news.mobile.live_xm.util.StartVideoDetailUtil")
                    .getMethod("startVideoActivity", Context.class, int.class)
                    .invoke(null, context, videoId);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "视频跳转失败", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Gathers process, OS release, carrier and connectivity details from Android system services, plus
 * a timestamp, each as a String. The methods share no state and need no call order. Where a
 * service or its answer is missing, they fall back to a fixed value.
 */
package com.pelnelix.ventures.shldujsbde.app;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device and network details for GetConfigService's monitor log.
 */
public class SystemUtil {

    /** The name of this app's process (its package name unless set otherwise). */
    public static String getAppProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The process list is fetched twice, once for the null test and once for the walk. The
        // entry whose pid equals this process's pid is returned.
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) return info.processName;
            }
        }
        // This fallback is used when the service or list is unavailable or when no entry matches.
        return context.getPackageName();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The mobile network operator's name, "" without one. */
    public static String getOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /** "WIFI", "MOBILE" and so on, or "NONE" when not connected. */
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is present but not yet connected also yields NONE.
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    public static String getNowTime() {
        // A new formatter is made per call, so no SimpleDateFormat is shared between threads.
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}

/*
 * Keeps at most one AMapLocationClient in a process-wide singleton. location() destroys the
 * previous client before building a new one, and both methods synchronize on the instance, so
 * starting and destroying cannot interleave. The listener gets a single battery-saving fix. The
 * client stays alive until destroy() or the next location() call.
 */
package com.pelnelix.ventures.tm_qing_news.lbs;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * One-shot AMap location for the feed's area code. A new request replaces the one still running.
 */
public class LbsHelper {
    private static final LbsHelper INSTANCE = new LbsHelper();
    private AMapLocationClient client;

    public static LbsHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void location(Context context, AMapLocationListener listener) {
        destroy();
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        option.setOnceLocation(true);
        // The application context means the client never holds on to a screen that has closed.
        client = new AMapLocationClient(context.getApplicationContext());
        client.setLocationOption(option);
        client.setLocationListener(listener);
        client.startLocation();
    }

    public synchronized void destroy() {
        if (client != null) {
            // Stops before onDestroy, then drops the reference so a second destroy() does nothing.
            client.stopLocation();
            client.onDestroy();
            client = null;
        }
    }
}

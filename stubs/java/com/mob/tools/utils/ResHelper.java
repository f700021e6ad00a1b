// Stand-in for MobTools (com.mob.tools, not served; comes with ShareSDK): screen size.
package com.mob.tools.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ResHelper {

    /** Height (px) of the default display. */
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size.y;
    }
}

package com.pelnelix.ventures.tools;

import android.app.Activity;
import android.view.View;

public class TMStatusBarUtil2 {

    /** Dark status bar icons and text, for a light bar. */
    public static void StatusBarLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}

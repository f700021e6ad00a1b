/*
 * Forwards the call unchanged to TMStatusBarUtil.translucentStatusBar. FindThreeFragmentActivity
 * calls it with true after adding its fragment.
 */
package com.tianma.tm_own_find.utils;

import android.app.Activity;

import com.pelnelix.ventures.tools.TMStatusBarUtil;

public class StatusBarUtil {

    /** Lets the content draw under the status bar, as the app's TMStatusBarUtil does. */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        TMStatusBarUtil.translucentStatusBar(activity, hideStatusBarBackground);
    }
}

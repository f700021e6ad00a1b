/*
 * Static helpers for pages whose content runs under the status bar. translucent makes the bar
 * transparent and lays the content out beneath it. setStatusBarLightMode switches to dark icons
 * where the platform allows it. setShadeColor keeps a single tagged coloured view at the top of
 * the decor view. offsetViews pushes given views down out from under the bar. The shade and the
 * offsets both take their height from the platform's status_bar_height dimension.
 */
package me.bravanex.android.devkit.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar of a full-screen page: drawn over by the content (translucent), with dark icons
 * (light mode) or a shade behind them, and views moved down out from under it.
 */
public class StatusBarHelper {
    private static final String SHADE_TAG = "status_bar_shade";

    /** The content goes under a transparent status bar. */
    public static void translucent(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
        // FLAG_TRANSLUCENT_STATUS is cleared, so both flag calls must come first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        // The new flags are ORed into the current ones, so a light mode set earlier survives.
        // LAYOUT_FULLSCREEN lays the content under the bar, and LAYOUT_STABLE keeps the insets the
        // same.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /** Dark status bar icons; false where the system can't (before Android 6). */
    public static boolean setStatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }

    /** A coloured strip behind the status bar, so light icons stay readable on a light page. */
    public static void setShadeColor(Activity activity, int color) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The tag makes later calls reuse the first shade, so only its colour changes. Its height
        // is fixed when it is first added.
        View shade = decor.findViewWithTag(SHADE_TAG);
        if (shade == null) {
            shade = new View(activity);
            shade.setTag(SHADE_TAG);
            // Added as the decor view's last child, so it draws above the content. Its height is 0
            // where the dimension is not found.
            decor.addView(shade, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(decor)));
        }
        shade.setBackgroundColor(color);
    }

    /** Moves the views down by the status bar's height. */
    public static void offsetViews(View... views) {
        // Null entries are skipped. A view with margin layout params gets a larger top margin, and
        // any other view gets more top padding. Calling twice on the same view moves it down
        // twice.
        for (View view : views) {
            if (view == null) {
                continue;
            }
            int height = getStatusBarHeight(view);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).topMargin += height;
                view.setLayoutParams(params);
            } else {
                view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
            }
        }
    }

    private static int getStatusBarHeight(View view) {
        // The id is looked up in the platform's own resources. An id of 0 means not found, which
        // gives 0 px, so callers then change nothing.
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
    }
}

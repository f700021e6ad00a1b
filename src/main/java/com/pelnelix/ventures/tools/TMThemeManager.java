/*
 * Keeps one process-wide day or night mode in static state and calls the registered listeners when
 * it changes. Screens read the mode to pick colours, or to swap a resource for its "_night"
 * variant. The list holds each listener until it is removed, so a listener unregisters itself when
 * it ends, as UCBaseActivity does in onDestroy.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * The day/night mode; listeners hear when it changes.
 */
public class TMThemeManager {
    private static final List<OnThemeChangeListener> listeners = new ArrayList<>();
    private static ThemeMode mode = ThemeMode.DAY;

    public enum ThemeMode {
        DAY, NIGHT
    }

    public interface OnThemeChangeListener {
        void onThemeChanged();
    }

    public static void registerThemeChangeListener(OnThemeChangeListener listener) {
        // A duplicate registration is ignored, so a listener is called at most once per change.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void unregisterThemeChangeListener(OnThemeChangeListener listener) {
        listeners.remove(listener);
    }

    public static ThemeMode getThemeMode() {
        return mode;
    }

    public static void setThemeMode(ThemeMode themeMode) {
        // Setting the mode that is already current notifies nobody.
        if (mode == themeMode) return;
        mode = themeMode;
        // The loop runs over a copy, so a listener can unregister itself during its callback
        // without a ConcurrentModificationException.
        for (OnThemeChangeListener listener : new ArrayList<>(listeners)) listener.onThemeChanged();
    }

    /** In night mode the resource named like res plus "_night" (same type), when there is one. */
    public static int getCurrentThemeRes(Context context, int res) {
        if (mode == ThemeMode.DAY) return res;
        Resources resources = context.getResources();
        // For example, drawable bg in night mode looks up drawable bg_night in the same package.
        // getIdentifier returns 0 when there is no such resource, so the day resource is kept.
        int night = resources.getIdentifier(resources.getResourceEntryName(res) + "_night",
                resources.getResourceTypeName(res), resources.getResourcePackageName(res));
        return night != 0 ? night : res;
    }
}

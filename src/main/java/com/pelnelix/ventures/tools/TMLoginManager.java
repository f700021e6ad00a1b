/*
 * Keeps listeners in one static list with no duplicates by equals, and calls them in registration
 * order. Each notify iterates over a copy, so a listener may unregister itself, or register
 * another, while it is being called.
 */
package com.pelnelix.ventures.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered listeners when a user logs in or out (TMSharedPUtil stores or forgets
 * the user).
 */
public class TMLoginManager {
    /**
     * The list holds its listeners strongly until they are unregistered.
     */
    private static final List<OnLoginListener> listeners = new ArrayList<>();

    public interface OnLoginListener {
        void onLogin();

        void onLogout();
    }

    public static void registerLoginChangeListener(OnLoginListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void unregisterLoginChangeListener(OnLoginListener listener) {
        listeners.remove(listener);
    }

    public static void notifyLogin() {
        for (OnLoginListener listener : new ArrayList<>(listeners)) listener.onLogin();
    }

    public static void notifyLogout() {
        for (OnLoginListener listener : new ArrayList<>(listeners)) listener.onLogout();
    }
}

package com.pelnelix.ventures.tools.change_activity;

/**
 * Content that may handle the back key itself.
 */
public interface BackPressListener {
    /** @return true when the back press was used */
    boolean onBackPress();
}

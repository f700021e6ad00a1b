/*
 * Lets embedded content show or hide the title bar of the screen that hosts it.
 */
package com.pelnelix.ventures.tools.change_activity;

/**
 * A screen whose title bar its content may show or hide.
 */
public interface TitleChange {
    void showTitle();

    void hideTitle();
}

/*
 * A page calls finishNavigate to ask its host screen to close.
 */
package com.pelnelix.ventures.tm_qing_news.callback;

/**
 * A screen that hosts one channel page on its own, which the page can close.
 */
public interface TMNewsNavigateCallback {
    void finishNavigate();
}

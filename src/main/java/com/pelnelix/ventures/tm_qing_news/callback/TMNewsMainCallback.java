/*
 * Asks the host to move its pager to index, animated when smooth is true.
 */
package com.pelnelix.ventures.tm_qing_news.callback;

/**
 * The news home's pager, for a channel page that has to move it (e.g. back to the first tab).
 */
public interface TMNewsMainCallback {
    void scrollItem(int index, boolean smooth);
}

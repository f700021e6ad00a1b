package com.pelnelix.ventures.tm_qing_news.web;

/**
 * A fragment that can use the back key itself (e.g. to go back in a web page's history).
 */
public interface OnFragmentBack {
    /** @return true when the back key was used */
    boolean onKeyBack();
}

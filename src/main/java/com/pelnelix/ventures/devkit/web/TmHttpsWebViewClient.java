/*
 * Records the address of the page being shown so that subclasses' script bridges can read it.
 */
package com.pelnelix.ventures.devkit.web;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web view client, extended by its web pages (they override doUpdateVisitedHistory and
 * onPageFinished); certificate errors keep WebViewClient's answer, cancelling the load. It keeps
 * the address of the page shown, for the pages' script bridges.
 */
public class TmHttpsWebViewClient extends WebViewClient {
    /**
     * volatile because it is written on the UI thread and may be read from the thread the script
     * bridge runs on.
     */
    private volatile String pageUrl;

    /** The page last started, or the one its owner set when it loaded it. */
    public String getPageUrl() {
        return pageUrl;
    }

    /**
     * Lets the owner set the address before the first onPageStarted.
     */
    public void setPageUrl(String url) {
        pageUrl = url;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        pageUrl = url;
        super.onPageStarted(view, url, favicon);
    }
}

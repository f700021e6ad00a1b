package com.pelnelix.ventures.devkit.web;

import android.webkit.WebViewClient;

/**
 * The app's web view client, extended by its web pages (they override doUpdateVisitedHistory and
 * onPageFinished); certificate errors keep WebViewClient's answer, cancelling the load.
 */
public class TmHttpsWebViewClient extends WebViewClient {
}

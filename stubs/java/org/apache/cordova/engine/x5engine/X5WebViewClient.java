// Stand-in for the Cordova X5 module's X5WebViewClient (not served): the X5 WebViewClient of the
// engine it belongs to.
package org.apache.cordova.engine.x5engine;

import com.tencent.smtt.sdk.WebViewClient;

public class X5WebViewClient extends WebViewClient {
    protected final X5WebViewEngine parentEngine;

    public X5WebViewClient(X5WebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }
}

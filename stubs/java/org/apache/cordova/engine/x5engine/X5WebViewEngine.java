// Stand-in for the Cordova X5 module's X5WebViewEngine (not served): Cordova's web view engine
// interface carried out on an X5WebView.
package org.apache.cordova.engine.x5engine;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.ICordovaCookieManager;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginManager;

public class X5WebViewEngine implements CordovaWebViewEngine {
    protected final X5WebView webView;
    protected final CordovaPreferences preferences;
    protected CordovaWebView parentWebView;

    public X5WebViewEngine(X5WebView webView, CordovaPreferences preferences) {
        this.webView = webView;
        this.preferences = preferences;
    }

    /**
     * Only parentWebView is kept and every other argument is dropped. Cordova's
     * SystemWebViewEngine.init throws on a second call, applies the web view settings, installs
     * its clients, adds the native-to-JS bridge modes and exposes the JavaScript bridge. None of
     * that happens here, so page script gets no plugin bridge from this engine.
     */
    @Override
    public void init(CordovaWebView parentWebView, CordovaInterface cordova, Client client, CordovaResourceApi resourceApi,
                     PluginManager pluginManager, NativeToJsMessageQueue nativeToJsMessageQueue) {
        this.parentWebView = parentWebView;
    }

    @Override
    public CordovaWebView getCordovaWebView() {
        return parentWebView;
    }

    @Override
    public ICordovaCookieManager getCookieManager() {
        return new ICordovaCookieManager() {
            @Override
            public void setCookiesEnabled(boolean accept) {
                CookieManager.getInstance().setAcceptCookie(accept);
            }

            @Override
            public void setCookie(String url, String value) {
                CookieManager.getInstance().setCookie(url, value);
            }

            @Override
            public String getCookie(String url) {
                return CookieManager.getInstance().getCookie(url);
            }

            @Override
            public void clearCookies() {
                CookieManager.getInstance().removeAllCookies(null);
            }

            @Override
            public void flush() {
                CookieManager.getInstance().flush();
            }
        };
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void loadUrl(String url, boolean clearNavigationStack) {
        if (clearNavigationStack) webView.clearHistory();
        webView.loadUrl(url);
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void clearCache() {
        webView.clearCache(true);
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean goBack() {
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    @Override
    public void setPaused(boolean value) {
        if (value) {
            webView.onPause();
            webView.pauseTimers();
        } else {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public void destroy() {
        webView.destroy();
    }

    @Override
    public void evaluateJavascript(String js, ValueCallback<String> callback) {
        webView.evaluateJavascript(js, callback == null ? null : callback::onReceiveValue);
    }
}

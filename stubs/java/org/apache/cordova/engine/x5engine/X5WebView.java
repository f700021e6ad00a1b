// Stand-in for the Cordova X5 module's X5WebView (not served): Tencent's X5 WebView from the served
// tbssdk, which without the X5 core runs the system android.webkit.WebView inside.
package org.apache.cordova.engine.x5engine;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }
}

// Stand-in for AgentWeb (com.just.agentweb, not served): a page-load indicator that AgentWeb lays over its WebView.
package com.just.agentweb;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BaseIndicatorView extends FrameLayout {

    public BaseIndicatorView(Context context) {
        super(context);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** 0..100. */
    public void setProgress(int newProgress) {
    }

    /** How the indicator is placed over the WebView. */
    public FrameLayout.LayoutParams offerLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}

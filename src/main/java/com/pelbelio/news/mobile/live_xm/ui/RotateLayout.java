/*
 * A plain FrameLayout with the two standard constructors, so it can be inflated from XML or built
 * in code.
 */
package com.pelbelio.news.mobile.live_xm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Holds the focus indicator; the streaming manager moves it to where the user tapped. */
public class RotateLayout extends FrameLayout {

    public RotateLayout(Context context) {
        super(context);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

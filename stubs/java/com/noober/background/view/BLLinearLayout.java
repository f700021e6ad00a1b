// Stand-in for BackgroundLibrary (com.noober.background, not served): a plain LinearLayout usable from XML.
package com.noober.background.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BLLinearLayout extends LinearLayout {

    public BLLinearLayout(Context context) {
        super(context);
    }

    /**
     * bl_ attributes are ignored, unlike the library's.
     */
    public BLLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

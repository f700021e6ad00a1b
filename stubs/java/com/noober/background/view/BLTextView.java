// Stand-in for BackgroundLibrary (com.noober.background, not served): a plain TextView usable from XML.
package com.noober.background.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BLTextView extends TextView {

    public BLTextView(Context context) {
        super(context);
    }

    /**
     * bl_ attributes are ignored, unlike the library's.
     */
    public BLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * The instance lives on through the layout listener it registers, so assistActivity has nothing to
 * return or keep.
 */
package com.pelbelio.news.mobile.live_xm;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * With a full-screen window, adjustResize does not shrink the content when the soft keyboard
 * opens; this resizes the content to the visible part of the window instead.
 */
public class AndroidBug5497Workaround {

    private final View child;
    private int usableHeightPrevious;
    private final FrameLayout.LayoutParams params;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The first child of the content frame is the activity's own layout, so this must run
        // after setContentView.
        child = content.getChildAt(0);
        params = (FrameLayout.LayoutParams) child.getLayoutParams();
        child.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    private void resize() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom - r.top;
        // Only a change triggers a resize, so the requestLayout below does not loop; the previous
        // height starts at 0, so the first pass always applies.
        if (usableHeight != usableHeightPrevious) {
            int fullHeight = child.getRootView().getHeight();
            int keyboard = fullHeight - usableHeight;
            // Example: with a 2000 px root and 1200 px visible, 800 px is hidden, which is over
            // 500, so the height becomes 1200; with 1900 px visible only 100 px is hidden, and the
            // height goes back to MATCH_PARENT.
            params.height = keyboard > fullHeight / 4 ? fullHeight - keyboard : FrameLayout.LayoutParams.MATCH_PARENT;
            child.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}

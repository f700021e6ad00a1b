/*
 * assistActivity hangs a global-layout listener on the first child of the activity's content
 * frame, and the helper object is kept alive only by that listener. On each layout pass it
 * compares the bottom of the visible window area with the last one seen. When the bottom has
 * changed, it sets the child's height to that bottom or back to MATCH_PARENT, then requests a
 * layout.
 */
package com.pelnelix.ventures.tm_qing_news.web;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Keeps a full-screen (translucent status bar) activity's content above the soft keyboard, which
 * adjustResize does not do there: the content is made as tall as the part of the window left
 * visible.
 */
public class AndroidBug5497Workaround {
    private final View content;
    private final ViewGroup.LayoutParams params;
    /**
     * This starts at 0, so the first layout pass always runs the check.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        if (activity != null) {
            new AndroidBug5497Workaround(activity);
        }
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        // With no child there is no listener, so possiblyResize never runs and needs no null
        // checks.
        params = content == null ? null : content.getLayoutParams();
        if (content != null) {
            content.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResize);
        }
    }

    private void possiblyResize() {
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom;
        if (usableHeight == usableHeightPrevious) {
            return;
        }
        // For example, a root 1920 px high with the keyboard leaving the visible bottom at 1100
        // hides 820 px, which is over 480, so the content becomes 1100 high. A 120 px navigation
        // bar hides less than 480, so the height stays MATCH_PARENT.
        int fullHeight = content.getRootView().getHeight();
        // More than a quarter of the window hidden means the keyboard is up.
        if (fullHeight - usableHeight > fullHeight / 4) {
            params.height = usableHeight;
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        content.requestLayout();
        usableHeightPrevious = usableHeight;
    }
}

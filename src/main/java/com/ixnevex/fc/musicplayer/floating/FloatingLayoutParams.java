/*
 * Mutable holder that initFloatingViewLayoutParams fills in and attach turns into FrameLayout
 * margins. The defaults wrap the content at the top-start corner with no offset.
 */
package com.ixnevex.fc.musicplayer.floating;

import android.view.Gravity;
import android.view.ViewGroup;

/** Size and place of a floating view over the screen's content; x and y are its offsets from the gravity's edges. */
public class FloatingLayoutParams {
    public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

    public int width = WRAP_CONTENT;
    public int height = WRAP_CONTENT;
    public int gravity = Gravity.START | Gravity.TOP;
    public int x;
    public int y;
}

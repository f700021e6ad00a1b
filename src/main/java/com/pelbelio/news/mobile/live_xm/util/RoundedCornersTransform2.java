/*
 * Adds nothing to its parent, so it shares the parent's cache key, and equals matches instances of
 * either class with the same radius and corner type.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.content.Context;

/** The same transformation under the name the live adapters use. */
public class RoundedCornersTransform2 extends RoundedCornersTransform {

    public RoundedCornersTransform2(Context context, int radius, CornerType cornerType) {
        super(context, radius, cornerType);
    }
}

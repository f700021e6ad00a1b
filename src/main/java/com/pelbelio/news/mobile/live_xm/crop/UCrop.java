/*
 * Holds the extra keys shared with the crop screen and reads the cropped result back from its
 * reply intent.
 */
package com.pelbelio.news.mobile.live_xm.crop;

import android.content.Intent;
import android.net.Uri;

/** The crop screen's result (CropActivity, request 69). */
public class UCrop {

    /**
     * Every key below starts with this prefix, so the crop screen must use exactly the same
     * strings.
     */
    public static final String EXTRA_PREFIX = "com.pelbelio.news.mobile.live_xm";
    public static final String EXTRA_INPUT_URI = EXTRA_PREFIX + ".InputUri";
    public static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + ".OutputUri";
    public static final String EXTRA_ASPECT_RATIO_SET = EXTRA_PREFIX + ".AspectRatioSet";
    public static final String EXTRA_ASPECT_RATIO_X = EXTRA_PREFIX + ".AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = EXTRA_PREFIX + ".AspectRatioY";
    public static final String EXTRA_MAX_SIZE_SET = EXTRA_PREFIX + ".MaxSizeSet";

    /** The cropped picture's address, or null. */
    public static Uri getOutput(Intent result) {
        // A null reply and a reply without the output extra both give null.
        return result == null ? null : result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }
}

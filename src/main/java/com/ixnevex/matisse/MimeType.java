// Written from the callers: the product's Matisse fork (com.ixnevex.matisse) is not in the tree.
// Media types a picker may offer.
package com.ixnevex.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * Each constant carries the exact MIME string that forResult puts into EXTRA_MIME_TYPES; its
 * image/ or video/ prefix chooses the intent's broad type.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/bmp"),
    WEBP("image/webp"),
    MP4("video/mp4"),
    THREEGPP("video/3gpp"),
    WEBM("video/webm"),
    QUICKTIME("video/quicktime");

    final String mimeType;

    MimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Both factories return a new EnumSet on each call, so callers may change it, and it iterates
     * in declaration order.
     */
    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    public static Set<MimeType> ofVideo() {
        return EnumSet.of(MP4, THREEGPP, WEBM, QUICKTIME);
    }
}

/*
 * Glide transformation with no parameters. Every instance is equal and writes the same fixed bytes
 * to the disk cache key, so Glide can share cached circle crops across all uses.
 */
package com.pelbelio.news.mobile.live_xm.util;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/** Glide transformation: the picture cropped to a circle. */
public class CropCircleTransformation extends BitmapTransformation {

    private static final byte[] ID = "live_xm.CropCircleTransformation".getBytes();

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // These key bytes must change whenever the output changes, or Glide would keep serving
        // previously cached images.
        messageDigest.update(ID);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CropCircleTransformation;
    }

    @Override
    public int hashCode() {
        return CropCircleTransformation.class.hashCode();
    }
}

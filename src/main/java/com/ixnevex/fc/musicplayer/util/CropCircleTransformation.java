/*
 * Crops bitmaps to a circle through Glide's circleCrop, which draws into a bitmap taken from the
 * pool at the requested size. All instances are equal and share one hash, and updateDiskCacheKey
 * always feeds the same bytes. Glide's memory and disk caches therefore reuse a result made by any
 * instance while keeping it apart from other transformations.
 */
package com.ixnevex.fc.musicplayer.util;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Glide transformation: the picture cropped to a circle. */
public class CropCircleTransformation extends BitmapTransformation {
    private static final byte[] ID = "com.ixnevex.fc.musicplayer.util.CropCircleTransformation".getBytes(Charset.forName("UTF-8"));

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CropCircleTransformation;
    }

    @Override
    public int hashCode() {
        return CropCircleTransformation.class.getName().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
    }
}

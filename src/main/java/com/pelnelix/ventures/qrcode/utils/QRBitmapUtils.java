/*
 * Loads a picture file in two decodes, first for its size alone and then at a power-of-two scale,
 * which keeps the memory it needs bounded.
 */
package com.pelnelix.ventures.qrcode.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class QRBitmapUtils {

    /** The picture at the path, read at most about 1000 pixels on its longer side; null if it can't be read. */
    public static Bitmap getQABitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sample = 1;
        // Doubles until the longer side divided by sample is at most 1000: 4000x3000 gives 4 and
        // is read as 1000x750. An unreadable file leaves no positive size, so sample stays 1 and
        // the second decode returns null.
        while (Math.max(options.outWidth, options.outHeight) / sample > 1000) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}

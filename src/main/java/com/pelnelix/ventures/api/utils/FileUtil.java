/*
 * Saves a bitmap as a PNG in the app's cache folder, under a name from TMText, and returns the
 * file.
 */
package com.pelnelix.ventures.api.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.pelnelix.ventures.tools.TMText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtil {

    /** Writes the bitmap as a PNG file in the app's cache folder. */
    public static File createImageFile(Bitmap bitmap, Context context) throws IOException {
        File file = new File(context.getCacheDir(), TMText.getFileName());
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored. A false result becomes an
            // IOException, and the stream is closed either way.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("could not write " + file);
            }
        }
        return file;
    }
}

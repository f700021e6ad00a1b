/*
 * Makes names for uploaded images from the current time and a random number.
 */
package com.pelnelix.ventures.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class TMText {
    private static final Random random = new Random();

    /** A new file name for an upload: the time to the millisecond, four random digits, ".png". */
    public static String getFileName() {
        // Locale.US keeps the digits ASCII, and %04d pads 7 to 0007, so every name is 21 digits
        // followed by .png.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", random.nextInt(10000)) + ".png";
    }
}

/*
 * A string counts as a mobile number only when it is non-null and matches MOBILE in full, so
 * spaces or a country prefix fail.
 */
package com.pelnelix.ventures.tools;

import java.util.regex.Pattern;

/**
 * Checks of account input.
 */
public class TMAccountValidatorUtil {
    /** A mainland mobile number: 11 digits starting with 13-19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}

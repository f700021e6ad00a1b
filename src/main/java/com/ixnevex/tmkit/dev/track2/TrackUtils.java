/*
 * Each call returns a fresh random version-4 UUID as a 36-character string with hyphens, so ids
 * from separate sessions are unique in practice.
 */
package com.ixnevex.tmkit.dev.track2;

import java.util.UUID;

/** Helpers of the tracker. */
public class TrackUtils {

    /** A new id for one viewing session (details shown ... closed). */
    public static String createUUID() {
        return UUID.randomUUID().toString();
    }
}

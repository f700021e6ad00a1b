/*
 * 0 comes back both for a missing key and for a stored 0.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;

public class TMSharedP {

    /** The int stored under key in the preferences file spName, or 0. */
    public static int getInt(Context context, String spName, String key) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getInt(key, 0);
    }
}

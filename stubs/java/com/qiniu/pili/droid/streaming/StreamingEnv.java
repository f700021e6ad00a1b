// Stand-in for Qiniu PLDroid media streaming (com.qiniu.pili.droid.streaming, not served): the SDK's
// one-time set-up (there are no native libraries to load here; it keeps the application context).
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class StreamingEnv {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}

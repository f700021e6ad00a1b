/*
 * Must run before Track events are logged, because Track learns the member id only here; a null
 * context skips both steps.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;

import com.pelnelix.ventures.devkit.TmDevkit;

/**
 * Start-up of the news module when its home tab is created: the devkit (the user agent the
 * article pages get) and the member the usage events belong to.
 */
public class NewsUtils {

    public static void initModule(Context context) {
        if (context == null) {
            return;
        }
        TmDevkit.init(context);
        Track.setUser(context);
    }
}

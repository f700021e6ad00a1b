/*
 * Fetches the app config from a JSON body; the reply arrives as a string.
 */
package com.pelnelix.ventures.inf;

import com.pelnelix.ventures.api.callback.RxStringCallback;

/**
 * The app's config file from the app server.
 */
public interface TMIConfigModel {
    void getConfig(String post_json, RxStringCallback callBack);
}

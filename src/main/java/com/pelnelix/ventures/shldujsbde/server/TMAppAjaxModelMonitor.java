/*
 * Declares the single request that sends a monitor log JSON object and reports through
 * RxStringCallback.
 */
package com.pelnelix.ventures.shldujsbde.server;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;

public interface TMAppAjaxModelMonitor {
    void addMonitorApplog(JsonObject monitorJson, RxStringCallback callback);
}

/*
 * Carries the reply as Gson's LinkedTreeMap, which keeps key order; numbers that Gson parses into
 * an Object map arrive as Double.
 */
package com.pelnelix.ventures.server.event;

import com.google.gson.internal.LinkedTreeMap;

/**
 * Posted when the operation server has answered an account cancellation: account_delete and
 * order_delete (0 when it did not answer).
 */
public class CancellationEvent {
    private LinkedTreeMap<String, Object> map;

    public LinkedTreeMap<String, Object> getMap() {
        return map;
    }

    public void setMap(LinkedTreeMap<String, Object> map) {
        this.map = map;
    }
}

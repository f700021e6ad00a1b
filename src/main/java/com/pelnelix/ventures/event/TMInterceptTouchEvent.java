/*
 * Carries the web content's JSON text unparsed; each receiver reads the interceptTouch value
 * itself.
 */
package com.pelnelix.ventures.event;

/**
 * Posted (EventBus) by web content: data is JSON whose "interceptTouch" says whether the web
 * view keeps its touch moves from the views around it.
 */
public class TMInterceptTouchEvent {
    public String data;

    public TMInterceptTouchEvent(String data) {
        this.data = data;
    }
}

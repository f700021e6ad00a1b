/*
 * Receives a reply's raw text from RxSubscriber, which never parses it, or else the failure or
 * cancellation.
 */
package com.pelnelix.ventures.api.callback;

/**
 * Gets a reply's body as text.
 */
public interface RxStringCallback {
    String TAG = "RxStringCallback";

    void onNext(Object tag, String response);

    void onError(Object tag, Throwable e);

    /** The request was cancelled before its reply came. */
    void onCancel(Object tag, Throwable e);
}

/*
 * Receives a reply that RxSubscriber parsed whole into T, or its error or cancellation, each with
 * the tag the request was sent with.
 */
package com.pelnelix.ventures.api.callback;

/**
 * Gets a reply parsed whole into T (normally {@link com.pelnelix.ventures.api.TMResponse}),
 * with the reply's code and msg.
 */
public interface RxResultCallback<T> {
    String TAG = "RxResultCallback";

    void onNext(Object tag, int code, String msg, T response);

    void onError(Object tag, Throwable e);

    void onCancel(Object tag, Throwable e);
}

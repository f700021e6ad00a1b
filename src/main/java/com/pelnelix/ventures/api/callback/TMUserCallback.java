/*
 * Receives from RxSubscriber the reply's data object as T, which is null when data is missing or
 * not an object.
 */
package com.pelnelix.ventures.api.callback;

/**
 * Gets the reply's data parsed into T (the user), with the reply's code and msg.
 */
public interface TMUserCallback<T> {
    void onNext(Object tag, int code, String msg, T data);

    void onError(Object tag, Throwable e);

    void onCancel(Object tag, Throwable e);
}

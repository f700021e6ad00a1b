/*
 * Receives from RxSubscriber the whole reply as T, or else the failure or cancellation, with the
 * request's tag.
 */
package com.pelnelix.ventures.api.callback;

/**
 * Gets a reply parsed whole into T (the validate-code answer), with the reply's code and msg.
 */
public interface TMValidateCodeCallback<T> {
    void onNext(Object tag, int code, String msg, T data);

    void onError(Object tag, Throwable e);

    void onCancel(Object tag, Throwable e);
}

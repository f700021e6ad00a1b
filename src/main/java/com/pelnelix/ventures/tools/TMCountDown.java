/*
 * Keeps a single static subscription, so starting a countdown anywhere stops the one before it.
 * The numbers count up from 0 on a background timer and are delivered on the main thread. Turning
 * them into a remaining time is left to doNext.
 */
package com.pelnelix.ventures.tools;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * One countdown at a time (the validate-code buttons): doNext gets 0, 1, 2, ... on the main thread,
 * the first at once, then one per period, until cancel.
 */
public class TMCountDown {
    private static Disposable disposable;

    public interface IRxNext {
        void doNext(long number) throws Exception;
    }

    /** Starts a countdown ticking every seconds seconds; a running one stops. */
    public static void interval(long seconds, final IRxNext next) {
        cancel();
        disposable = Observable.interval(0, seconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(next::doNext);
    }

    public static void cancel() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // The field is cleared even when the subscription was already disposed, so cancel may be
        // called any number of times.
        disposable = null;
    }
}

/*
 * Collects a screen's subscriptions; clear disposes all of them and leaves the container open for
 * new ones.
 */
package com.pelbelio.news.mobile.live_xm.network;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** The requests a screen has running, disposed together when it goes away. */
public class Disposables {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    public void clear() {
        disposables.clear();
    }
}

/*
 * Holds one RxJava CompositeDisposable for a screen's subscriptions; clear() disposes all of them
 * at once but keeps the container open for more.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The requests a screen started, so it can cancel them all when it goes away. After clear() new
 * ones can be added again.
 */
public class Disposables {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void add(Disposable disposable) {
        // CompositeDisposable.add throws on null, so a null disposable is skipped here instead.
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    public void clear() {
        disposables.clear();
    }
}

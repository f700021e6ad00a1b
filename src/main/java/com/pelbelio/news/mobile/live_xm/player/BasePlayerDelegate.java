/*
 * Declares the hooks FcPlayer calls for its loading circle, ads, labels and list mode; FcPlayer
 * picks the inline or the full-screen subclass and calls init once with itself.
 */
package com.pelbelio.news.mobile.live_xm.player;

import android.content.Context;

import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;

/**
 * The part of FcPlayer's UI that differs between the inline and the full-screen player: FcPlayer
 * forwards its state changes and calls here.
 */
public abstract class BasePlayerDelegate {

    /**
     * The context is ignored here; subclasses receive it again in init, together with the player.
     */
    public BasePlayerDelegate(Context context) {
    }

    protected abstract void init(Context context, FcPlayer player);

    protected abstract void hideCustomLoading();

    protected abstract void showCustomLoading();

    protected abstract void setParam(VideoItem param);

    protected abstract void release();

    protected abstract void changeUiToNormal();

    protected abstract void changeUiToPreparingShow();

    protected abstract void setTimeAndCount(String counts, String time);

    protected abstract void showPauseAd(String url, String external);

    protected abstract void hidePauseAD();

    protected abstract void showWaterAd(String url, String external);

    protected abstract void enableListMode();
}

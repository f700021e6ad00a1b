/*
 * start loads the turning animation from resources and attaches it to this view; stop clears it.
 */
package com.pelnelix.ventures.tm_qing_news.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import com.pelnelix.ventures.tm_qing_news.R;

/**
 * The feed player's loading spinner: an image turning while start()ed.
 */
public class PlayerLoadingView extends AppCompatImageView {

    public PlayerLoadingView(Context context) {
        super(context);
    }

    public PlayerLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Each call loads a fresh Animation that replaces any running one, so calling start twice
        // restarts the turn instead of stacking it.
        startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.tm_qing_news_matrix_loading_animation));
    }

    public void stop() {
        clearAnimation();
    }
}

/*
 * A progress bar that spins itself with a view animation while loading is shown.
 */
package com.pelbelio.news.mobile.live_xm.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;

/**
 * The players' loading circle (id loading_constom): start() spins it, stop() halts it.
 */
public class PlayerLoadingView extends ProgressBar {

    public PlayerLoadingView(Context context) {
        super(context);
    }

    public PlayerLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // The pivot is the view's centre, at half its width and height, and the turn runs from 0
        // to 360 degrees.
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One turn per second, repeated without end at an even speed; calling start again replaces
        // the running animation.
        spin.setDuration(1000);
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        startAnimation(spin);
    }

    public void stop() {
        clearAnimation();
    }
}

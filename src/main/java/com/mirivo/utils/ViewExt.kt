/*
 * View helpers: throttled clicks, press scaling, drawable tinting and repeating handler tasks.
 * Each helper stands alone and keeps any state it needs inside the lambda it installs.
 */
package com.mirivo.utils

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

/**
 * The text of the edit box as a String.
 */
fun text(editText: EditText): String = editText.text.toString()

/**
 * The JvmName keeps this extension from clashing with text(EditText) as a static method of the
 * same signature on the JVM.
 */
@JvmName("textReceiver")
fun EditText.text(): String = text(this)

/**
 * Click listener that ignores a click coming less than 500 ms after the last accepted one.
 */
fun View.setOnSafeClickListener(block: (View) -> Unit) {
    // Captured by the listener, so each call to this function keeps its own timestamp, and only
    // accepted clicks move it. Clicks at 0, 300 and 600 ms run at 0 and 600, because 300 falls
    // within 500 ms of 0.
    var lastClick: Long? = null
    // Replaces any click listener set before. elapsedRealtime keeps counting through wall-clock
    // changes, so the gap cannot jump backwards.
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        val last = lastClick
        if (last != null && now - last < 500) return@setOnClickListener
        lastClick = now
        block(view)
    }
}

/**
 * Shrinks the view a little while it is pressed and restores it on release; clicks still reach the
 * view's own click listener.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.setScale() {
    // Replaces any earlier touch listener. CANCEL also restores the size, for example when a
    // parent takes over the gesture, so the view never stays shrunk.
    setOnTouchListener { v, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(100).start()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                v.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
        }
        false
    }
}

/**
 * A tinted copy of this drawable; the original drawable's state is not shared.
 */
fun Drawable.tintColor(@ColorInt color: Int): Drawable =
    DrawableCompat.wrap(mutate()).also { DrawableCompat.setTint(it, color) }

/**
 * Runs [block] after [delay] ms, then every [period] ms when a period is given. The returned
 * runnable can be passed to removeCallbacks to stop it; the next run is scheduled before [block]
 * runs, so removing it from inside [block] stops it too.
 */
fun Handler.postDelayeds(delay: Long, period: Long? = null, block: () -> Unit): Runnable {
    // With a period, each run posts itself again, so the task runs at delay, delay plus period,
    // and so on: delay 1000 with period 500 runs at about 1000, 1500 and 2000 ms. Without a period
    // it runs once.
    val runnable = object : Runnable {
        override fun run() {
            // Posting before block makes each period count from the start of a run, so a slow
            // block does not push later runs back.
            if (period != null) postDelayed(this, period)
            block()
        }
    }
    postDelayed(runnable, delay)
    return runnable
}

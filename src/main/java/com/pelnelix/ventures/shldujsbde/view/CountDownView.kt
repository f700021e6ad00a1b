/*
 * Text view whose startCountDown disables it, shows the seconds left on each tick of a
 * CountDownTimer, then re-enables it with a resend label.
 */
package com.pelnelix.ventures.shldujsbde.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The "get code" button of the login page: once a code is sent it counts down a minute, disabled,
 * then offers to send again.
 */
class CountDownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var timer: CountDownTimer? = null

    init {
        // A label given in XML is kept; the default is filled in only when none was set.
        if (text.isNullOrEmpty()) text = "获取验证码"
    }

    fun startCountDown(seconds: Int = 60) {
        // Cancelling first makes a repeat call restart the count instead of running two timers
        // that overwrite each other's text.
        timer?.cancel()
        isEnabled = false
        timer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up, so 59,400 ms left shows 60s and any positive remainder shows at least
                // 1s.
                text = "${(millisUntilFinished + 999) / 1000}s"
            }

            override fun onFinish() {
                isEnabled = true
                text = "重新获取"
            }
        }.start()
    }

    override fun onDetachedFromWindow() {
        timer?.cancel()
        super.onDetachedFromWindow()
    }
}

/*
 * Counts reconnect time and acts on it while the stream is down. Each run reposts itself, adds
 * period to the shared currentTime and toasts the total. Inside the retry window the MP4 plays and
 * full screen is left. Past retryTimeMax the views are hidden, the activity is reset, its stored
 * runnable is removed from Ext.handler and a closing dialog is shown.
 */
package com.pelnelix.ventures.shldujsbde.activity

import android.os.Handler
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ScreenUtils
import com.mirivo.utils.Ext
import com.pelnelix.ventures.shldujsbde.utils.logAndToast
import com.pelnelix.ventures.shldujsbde.utils.showConfirmDialogAndClose
import kotlin.jvm.internal.Ref.LongRef

/**
 * 重连倒计时
 */
class ReconnectCountdownTask(
    private val handler: Handler,
    private val period: Long,
    private val currentTime: LongRef,
    private val activity: PlayActivity
) : Runnable {
    override fun run() {
        handler.postDelayed(this, period)
        currentTime.element += period
        val actualTime = currentTime.element
        logAndToast("重连经过秒数：$actualTime")
        // The window is half-open: with min 5000, max 30000 and period 1000, totals from 5000 to
        // 29000 play the MP4, 30000 matches neither branch and 31000 closes.
        if (actualTime in activity.retryTimeMin until activity.retryTimeMax) {
            activity.playMp4()
            if (activity.isFullScreen) {
                val playerRootViewParam = activity.binding.playerView.layoutParams
                        as ConstraintLayout.LayoutParams
                //竖屏
                activity.isFullScreen = false
                // This gives a 16:9 height from the screen width; for example, a width of 1080
                // gives 607 by integer division.
                playerRootViewParam.height = ScreenUtils.getScreenWidth() * 9 / 16
                activity.binding.layoutComment.visibility = View.VISIBLE
                activity.binding.playerView.layoutParams = playerRootViewParam
            }
        } else if (actualTime > activity.retryTimeMax) {
            activity.binding.progressBar.visibility = View.GONE
            activity.binding.playerView.visibility = View.INVISIBLE
            activity.binding.playerMp4.visibility = View.GONE
            activity.binding.tvStatu.text = "直播已结束"
            activity.reset()
            activity.stopMp4()
            activity.runnable?.let {
                Ext.handler.removeCallbacks(it)
            }
            activity.runnable = null
            showConfirmDialogAndClose(
                "直播已关闭",
                false,
            )
        }
    }
}

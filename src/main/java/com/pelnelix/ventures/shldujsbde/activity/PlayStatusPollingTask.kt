/*
 * Polls activity.testUrl every period and, once a request succeeds, switches from the MP4 to the
 * live player. Each run reposts itself and adds period to the shared currentTime before launching
 * a GET in the activity's lifecycleScope. A failed request sets the ended status text and plays
 * the MP4 on a 404. A successful one removes this task from Ext.handler, stops the MP4 and plays
 * activity.url.
 */
package com.pelnelix.ventures.shldujsbde.activity

import android.os.Handler
import androidx.lifecycle.lifecycleScope
import com.qiniu.qmedia.component.player.QMediaModelBuilder
import com.qiniu.qmedia.component.player.QURLType
import com.mirivo.utils.Ext
import com.pelnelix.ventures.shldujsbde.http.code
import com.pelnelix.ventures.shldujsbde.utils.log
import com.pelnelix.ventures.shldujsbde.utils.logAndToast
import kotlin.jvm.internal.Ref.LongRef
import kotlinx.coroutines.launch
import rxhttp.toAwaitString
import rxhttp.tryAwait
import rxhttp.wrapper.param.RxHttp

/**
 * 直播状态定时轮询
 */
class PlayStatusPollingTask(
    private val handler: Handler,
    private val period: Long,
    private val currentTime: LongRef,
    private val activity: PlayActivity
) : Runnable {
    override fun run() {
        val runnable = this
        // Reposting before the request means a slow response never delays the next poll, so
        // requests may overlap.
        handler.postDelayed(runnable, period)
        currentTime.element += period
        activity.lifecycleScope.launch {
            val result = RxHttp.get(activity.testUrl.toString()).toAwaitString().tryAwait { error ->
                log("暂未开播" + error.code)
                activity.binding.tvStatu.text = "直播已结束"
                if (error.code == 404) {
                    activity.playMp4()
                }
            }
            // tryAwait gives null when the error block ran.
            if (result != null) {
                logAndToast("主播开播了")
                Ext.handler.removeCallbacks(runnable)
                activity.stopMp4()
                val model = QMediaModelBuilder().run {
                    addElement(
                        "", QURLType.QAUDIO_AND_VIDEO,
                        0, activity.url.toString(), true
                    )
                    build(true)
                }
                activity.binding.playerView.playerControlHandler.playMediaModel(
                    model, 0
                )
            }
        }
    }
}

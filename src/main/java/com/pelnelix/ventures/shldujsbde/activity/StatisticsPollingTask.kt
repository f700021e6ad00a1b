/*
 * Polls room statistics every period and refreshes the counters, reposting itself and advancing
 * currentTime on each run before fetching in the lifecycleScope.
 */
package com.pelnelix.ventures.shldujsbde.activity

import android.os.Handler
import androidx.lifecycle.lifecycleScope
import com.pelnelix.ventures.shldujsbde.http.Api
import kotlin.jvm.internal.Ref.LongRef
import kotlinx.coroutines.launch

/**
 * 直播间统计数据定时轮询
 */
class StatisticsPollingTask(
    private val handler: Handler,
    private val period: Long,
    private val currentTime: LongRef,
    private val activity: PlayActivity
) : Runnable {
    override fun run() {
        handler.postDelayed(this, period)
        currentTime.element += period
        activity.lifecycleScope.launch {
            Api.getLiveRoomStatistics(activity.id.toString())?.let { loginBean ->
                // 旧数据的点赞数大于新数据时不予处理
                if (activity.initStaticBean?.let { it.likeCount > loginBean.likeCount } == true) {
                    // The update is dropped when the stored like count is higher, for example 120
                    // stored versus 100 fetched. Equal counts, or no stored bean, go through.
                    return@launch
                }
                activity.initStaticBean = loginBean
                activity.updataNum()
            }
        }
    }
}

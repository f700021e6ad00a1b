/*
 * When run, ends the like-counting window and, if clicks were collected, passes the count and the
 * activity's id to Api.pushLike.
 */
package com.pelnelix.ventures.shldujsbde.activity

import androidx.lifecycle.lifecycleScope
import com.pelnelix.ventures.shldujsbde.http.Api
import kotlinx.coroutines.launch

class ClickCountResetTask (
    private val activity: PlayActivity
) : Runnable {
    override fun run() {
        activity.isCounting = false
        if (activity.clickCount > 0) {
            activity.lifecycleScope.launch {
                Api.pushLike(activity.id.toString(), activity.clickCount)
            }
            // Reset right after launching, so later clicks start a fresh batch.
            activity.clickCount = 0
        }
    }
}

/*
 * Shows the exit confirmation through showConfirmDialogAndClose, ignoring any click within one
 * second of the previous one.
 */
package com.pelnelix.ventures.shldujsbde.activity

import android.view.View
import com.pelnelix.ventures.shldujsbde.utils.showConfirmDialogAndClose
import kotlin.jvm.internal.Ref.LongRef

class ExitClickListener(
    private val lastClick: LongRef
) : View.OnClickListener {
    override fun onClick(v: View) {
        val span = System.currentTimeMillis() - lastClick.element
        // Updated even for ignored clicks, so taps 800 ms apart are all dropped.
        lastClick.element = System.currentTimeMillis()
        if (span < 1000) {
            return
        }
        showConfirmDialogAndClose("确定退出直播间吗", false)
    }
}

/*
 * Shows the exit confirmation through showConfirmDialogAndClose, but drops clicks less than one
 * second after the last.
 */
package com.pelnelix.ventures.shldujsbde.activity

import android.view.View
import com.pelnelix.ventures.shldujsbde.utils.showConfirmDialogAndClose
import kotlin.jvm.internal.Ref.LongRef

class ExitClickListenerSecond(
    private val lastClick: LongRef
) : View.OnClickListener {
    override fun onClick(v: View) {
        val span = System.currentTimeMillis() - lastClick.element
        // Ignored clicks also move the stamp, so steady rapid tapping never gets through.
        lastClick.element = System.currentTimeMillis()
        if (span < 1000) {
            return
        }
        showConfirmDialogAndClose("确定退出直播间吗", false)
    }
}

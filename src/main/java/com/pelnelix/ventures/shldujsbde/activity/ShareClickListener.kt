/*
 * Opens the share dialog through showDialogShare, ignoring clicks within one second of the
 * previous one.
 */
package com.pelnelix.ventures.shldujsbde.activity

import android.view.View
import kotlin.jvm.internal.Ref.LongRef

class ShareClickListener(
    private val lastClick: LongRef,
    private val activity: PlayActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val span = System.currentTimeMillis() - lastClick.element
        lastClick.element = System.currentTimeMillis()
        // Each click, even an ignored one, restarts the window.
        if (span < 1000) {
            return
        }
        activity.showDialogShare()
    }
}

/*
 * Calls the activity's showDialog, dropping any click that comes less than one second after the
 * previous one.
 */
package com.pelnelix.ventures.shldujsbde.activity

import android.view.View
import kotlin.jvm.internal.Ref.LongRef

class ShowDialogClickListener (
    private val lastClick: LongRef,
    private val activity: PlayActivity
) : View.OnClickListener {
    override fun onClick(v: View) {
        val span = System.currentTimeMillis() - lastClick.element
        lastClick.element = System.currentTimeMillis()
        // Ignored clicks still reset the timestamp.
        if (span < 1000) {
            return
        }
        activity.showDialog()
    }
}

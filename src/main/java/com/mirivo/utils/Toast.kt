/*
 * A toast needs a thread with a looper, so calls from other threads are posted to Ext.handler on
 * the main thread; a null message shows empty text.
 */
package com.mirivo.utils

import android.os.Looper
import android.widget.Toast

/**
 * Shows a short toast; from a background thread it is posted to the main thread.
 */
fun toast(msg: String?) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        Toast.makeText(Ext.context, msg.orEmpty(), Toast.LENGTH_SHORT).show()
    } else {
        Ext.handler.post { Toast.makeText(Ext.context, msg.orEmpty(), Toast.LENGTH_SHORT).show() }
    }
}

/**
 * The JvmName keeps this extension from clashing with toast(String?) as a static method of the
 * same signature on the JVM.
 */
@JvmName("toastReceiver")
fun String?.toast() = toast(this)

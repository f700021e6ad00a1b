/*
 * Both functions reach the clipboard through Ext.context, so Ext.init must have run before either
 * is called.
 */
package com.mirivo.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/**
 * Puts the text on the system clipboard as plain text.
 */
fun copy(text: String) {
    val clipboard = Ext.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
}

/**
 * Without the JvmName, this extension and copy(String) would both compile to a static copy(String)
 * and clash on the JVM.
 */
@JvmName("copyReceiver")
fun String.copy() = copy(this)

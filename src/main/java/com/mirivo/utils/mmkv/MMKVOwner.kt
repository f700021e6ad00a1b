/*
 * Supplies the store that every delegate reads and writes; the getter asks Ext.context each time,
 * so that context must be set before the first property access.
 */
package com.mirivo.utils.mmkv

import android.content.Context
import android.content.SharedPreferences
import com.mirivo.utils.Ext

/**
 * Owner of key-value properties; each delegated property is stored under its own name. The store is
 * the "mmkv" SharedPreferences file of the application context set with Ext.init.
 */
interface MMKVOwner {
    val kv: SharedPreferences
        get() = Ext.context.getSharedPreferences("mmkv", Context.MODE_PRIVATE)
}

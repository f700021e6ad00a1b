/*
 * Provides property delegates that keep an owner's values in its kv store, each under the
 * property's name: booleans, strings, string sets, and Parcelables encoded as Base64 text. Reads
 * fall back to a default, or to null, when the key is missing. Writes use apply, which updates the
 * in-memory values at once and saves to disk in the background.
 */
package com.mirivo.utils.mmkv

import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun MMKVOwner.mmkvBool(default: Boolean = false) = object : ReadWriteProperty<MMKVOwner, Boolean> {
    override fun getValue(thisRef: MMKVOwner, property: KProperty<*>): Boolean =
        thisRef.kv.getBoolean(property.name, default)

    override fun setValue(thisRef: MMKVOwner, property: KProperty<*>, value: Boolean) {
        thisRef.kv.edit().putBoolean(property.name, value).apply()
    }
}

fun MMKVOwner.mmkvString(default: String = "") = object : ReadWriteProperty<MMKVOwner, String> {
    // A stored empty string is returned as it is; only a missing key yields default.
    override fun getValue(thisRef: MMKVOwner, property: KProperty<*>): String =
        thisRef.kv.getString(property.name, null) ?: default

    override fun setValue(thisRef: MMKVOwner, property: KProperty<*>, value: String) {
        thisRef.kv.edit().putString(property.name, value).apply()
    }
}

fun MMKVOwner.mmkvStringSet(default: Set<String> = emptySet()) =
    object : ReadWriteProperty<MMKVOwner, Set<String>> {
        // A HashSet copy, because the set SharedPreferences returns must not be changed and callers
        // add to it as a HashSet.
        override fun getValue(thisRef: MMKVOwner, property: KProperty<*>): Set<String> =
            (thisRef.kv.getStringSet(property.name, null) ?: default).toHashSet()

        override fun setValue(thisRef: MMKVOwner, property: KProperty<*>, value: Set<String>) {
            thisRef.kv.edit().putStringSet(property.name, value).apply()
        }
    }

/**
 * Nullable Parcelable property: the value is written to a Parcel and kept as Base64 text, and read
 * back with the class's CREATOR. Null removes the key.
 */
class MMKVParcelableProperty<V : Parcelable>(private val clazz: Class<V>) : ReadWriteProperty<MMKVOwner, V?> {

    override fun getValue(thisRef: MMKVOwner, property: KProperty<*>): V? {
        val text = thisRef.kv.getString(property.name, null) ?: return null
        // Text that is not valid Base64 makes decode throw IllegalArgumentException.
        val bytes = Base64.decode(text, Base64.NO_WRAP)
        val parcel = Parcel.obtain()
        return try {
            parcel.unmarshall(bytes, 0, bytes.size)
            // unmarshall leaves the read position at the end of the data, so it is rewound before
            // reading.
            parcel.setDataPosition(0)
            // Reads the public static CREATOR field by reflection; a class without one fails here.
            @Suppress("UNCHECKED_CAST")
            val creator = clazz.getField("CREATOR").get(null) as Parcelable.Creator<V>
            creator.createFromParcel(parcel)
        } finally {
            // Recycled in finally, so the pooled Parcel goes back even when reading throws.
            parcel.recycle()
        }
    }

    override fun setValue(thisRef: MMKVOwner, property: KProperty<*>, value: V?) {
        if (value == null) {
            // Removing the key rather than storing something makes the next read return null.
            thisRef.kv.edit().remove(property.name).apply()
            return
        }
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            val text = Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)
            thisRef.kv.edit().putString(property.name, text).apply()
        } finally {
            parcel.recycle()
        }
    }
}

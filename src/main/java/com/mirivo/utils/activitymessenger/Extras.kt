package com.mirivo.utils.activitymessenger

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf

/**
 * Puts each pair as an extra (String, Boolean, Int, Parcelable, Serializable, ... or null).
 */
fun Intent.putExtras(vararg extras: Pair<String, Any?>): Intent = putExtras(bundleOf(*extras))

/**
 * The extra stored under [key], or null when it is missing.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T> Intent.get(key: String): T? = extras?.get(key) as T?

@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T> Bundle.get(key: String): T? = (this as android.os.BaseBundle).get(key) as T?

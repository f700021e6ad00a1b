/*
 * Every getter here, and the helpers elsewhere in this package that read context, throw
 * UninitializedPropertyAccessException when they run before init. init keeps the application
 * context of the given Application, which outlives every activity.
 */
package com.mirivo.utils

import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Application-wide access to the context, a main-thread handler and resources.
 * [init] must be called from Application.onCreate before anything else uses it.
 */
object Ext {

    /**
     * The private setter leaves init as the only writer; calling init again replaces the value.
     */
    lateinit var context: Context
        private set

    /**
     * One handler for the whole app, so a runnable posted here can be removed from anywhere.
     */
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    fun init(app: Application) {
        context = app.applicationContext
    }

    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    fun getDimension(@DimenRes id: Int): Float = context.resources.getDimension(id)

    fun getDrawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)
}

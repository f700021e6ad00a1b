/*
 * Builds custom views whose layout comes from the VB type argument and whose setup waits for the
 * owner. Construction inflates the layout into this FrameLayout. init then stores the lifecycle
 * before the hooks, so mLifecycle can be read inside initView, initData and initListener.
 */
package com.mirivo.utils.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBinding

/**
 * Base custom view: the binding from the VB type argument is inflated into this view when it is
 * constructed. The owner calls [init] with its lifecycle, which then runs initView, initData and
 * initListener, after the subclass has finished its own construction.
 */
abstract class RBaseView<VB : ViewBinding>(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    protected val mContext: Context = context

    protected lateinit var mLifecycle: Lifecycle
        private set

    /**
     * Runs during construction with attachToParent true, so the layout's root becomes this view's
     * child; subclass fields are not yet set at this point, which is why setup is left to init.
     */
    @Suppress("UNCHECKED_CAST", "LeakingThis")
    val binding: VB = javaClass.findBindingClass()
        .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
        .invoke(null, LayoutInflater.from(context), this, true) as VB

    fun init(lifecycle: Lifecycle) {
        mLifecycle = lifecycle
        initView()
        initData()
        initListener()
    }

    abstract fun initView()

    open fun initData() {
    }

    open fun initListener() {
    }
}

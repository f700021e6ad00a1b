/*
 * Gives activities a typed binding, a fixed setup order and optional event delivery. When
 * isRegisterEventBus returns true, the activity is registered before initView runs and
 * unregistered in onDestroy. Every REvent posted while it is registered reaches receiveEvent as
 * its bare payload.
 */
package com.mirivo.utils.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.mirivo.utils.eventBus.REvent
import com.mirivo.utils.eventBus.REventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base activity: the binding is inflated from the VB type argument and set as the content view,
 * then initView, initData and initListener run in that order.
 */
abstract class RBaseActivity<VB : ViewBinding> : AppCompatActivity() {

    @Suppress("UNCHECKED_CAST")
    val binding: VB by lazy {
        // Finds the binding class from the type argument and calls its static
        // inflate(LayoutInflater); because the property is lazy, the first read, in onCreate, does
        // the inflation.
        javaClass.findBindingClass()
            .getMethod("inflate", android.view.LayoutInflater::class.java)
            .invoke(null, layoutInflater) as VB
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        if (isRegisterEventBus()) REventBus.register(this)
        initView()
        initData()
        initListener()
    }

    override fun onDestroy() {
        // Pairs with the register in onCreate, under the same isRegisterEventBus answer, and runs
        // before super.onDestroy.
        if (isRegisterEventBus()) REventBus.unregister(this)
        super.onDestroy()
    }

    abstract fun initView()

    open fun initData() {
    }

    open fun initListener() {
    }

    /**
     * Return true to get events sent with REventBus.sendEvent in [receiveEvent].
     */
    open fun isRegisterEventBus(): Boolean = false

    open fun receiveEvent(event: Any) {
    }

    /**
     * ThreadMode.MAIN delivers on the main thread even when sendEvent is called from another
     * thread, so receiveEvent may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onREvent(event: REvent) {
        receiveEvent(event.event)
    }
}

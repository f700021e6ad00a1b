/*
 * Gives fragments a typed binding, a setup order tied to the view and one lazy load per view.
 * onCreateView inflates the binding. onViewCreated registers for events if asked and runs
 * initView, initData and initListener. onResume fires onLazyLoad once through the isLoaded flag,
 * and onDestroyView unregisters and clears that flag, so each new view repeats the whole sequence.
 */
package com.mirivo.utils.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.mirivo.utils.eventBus.REvent
import com.mirivo.utils.eventBus.REventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base fragment: the binding is inflated from the VB type argument; initView, initData and
 * initListener run once the view is created, and onLazyLoad the first time the fragment is resumed
 * with that view (in the pager adapters only the current page is resumed).
 */
abstract class RBaseFragment<VB : ViewBinding> : Fragment() {

    /**
     * Set in onCreateView; reading it earlier throws, and after onDestroyView it still holds the
     * old view's binding.
     */
    lateinit var binding: VB
        private set

    private var isLoaded = false

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Uses the three-argument inflate with attachToParent false, because the fragment manager
        // adds the returned root to the container itself.
        binding = javaClass.findBindingClass()
            .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, inflater, container, false) as VB
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isRegisterEventBus()) REventBus.register(this)
        initView()
        initData()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // Example: the view is created and resumed, so onLazyLoad runs; after a pause and a
        // resume, isLoaded is true and the call is skipped; after the view is destroyed and
        // created again, the flag has been cleared and it runs again.
        if (!isLoaded) {
            isLoaded = true
            onLazyLoad()
        }
    }

    override fun onDestroyView() {
        if (isRegisterEventBus()) REventBus.unregister(this)
        // A view created again loads again.
        isLoaded = false
        super.onDestroyView()
    }

    abstract fun initView()

    open fun initData() {
    }

    open fun initListener() {
    }

    /**
     * Called the first time the fragment is resumed after its view was created.
     */
    open fun onLazyLoad() {
    }

    /**
     * Return true to get events sent with REventBus.sendEvent in [receiveEvent] while the view
     * exists.
     */
    open fun isRegisterEventBus(): Boolean = false

    open fun receiveEvent(event: Any) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onREvent(event: REvent) {
        receiveEvent(event.event)
    }
}

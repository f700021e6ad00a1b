/*
 * Base for binding-based fragments; its initView does nothing by default.
 */
package com.pelnelix.ventures.shldujsbde.base

import androidx.viewbinding.ViewBinding
import com.mirivo.utils.base.RBaseFragment

abstract class BaseFragment<VB : ViewBinding> : RBaseFragment<VB>() {

    override fun initView() {
    }
}

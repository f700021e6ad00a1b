/*
 * Base for custom views built from a view binding; initView is empty, so each subclass does its
 * own setup.
 */
package com.pelnelix.ventures.shldujsbde.base

import android.content.Context
import android.util.AttributeSet
import androidx.viewbinding.ViewBinding
import com.mirivo.utils.base.RBaseView

abstract class BaseView<VB : ViewBinding>(context: Context, attributeSet: AttributeSet? = null) :
    RBaseView<VB>(context, attributeSet) {


    override fun initView() {
    }

}

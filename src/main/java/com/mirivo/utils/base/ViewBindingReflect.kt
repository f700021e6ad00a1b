/*
 * Walks up from the given class and returns the first type argument of a parameterized superclass
 * that is a ViewBinding subclass.
 */
package com.mirivo.utils.base

import androidx.viewbinding.ViewBinding

/**
 * The ViewBinding class given as the type argument somewhere up the class hierarchy, e.g.
 * ActivityMainBinding for MainActivity : BaseActivity<ActivityMainBinding>.
 */
internal fun Class<*>.findBindingClass(): Class<*> {
    var clazz: Class<*>? = this
    while (clazz != null) {
        val type = clazz.genericSuperclass
        if (type is java.lang.reflect.ParameterizedType) {
            type.actualTypeArguments.forEach {
                // Type arguments that are type variables, as in Base<VB> : RBaseActivity<VB>, are
                // not Class objects and are passed over.
                if (it is Class<*> && ViewBinding::class.java.isAssignableFrom(it)) return it
            }
        }
        clazz = clazz.superclass
    }
    throw IllegalStateException("No ViewBinding type argument found for $name")
}

/*
 * Wraps a single nullable FormModel, defaulting to a freshly constructed one.
 */
package com.pelnelix.ventures.shldujsbde.entity

data class AppBottomNavBean(
    val formModel: FormModel? = FormModel()
)

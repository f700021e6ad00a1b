package com.pelnelix.ventures.shldujsbde.activity.event

/**
 * Mutable holder of one nullable position, which is zero when the constructor omits it.
 */
data class RefreshTabs(var position: Int? = 0)

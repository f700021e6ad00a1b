/*
 * Holds one optional topic id, which defaults to 0 when omitted.
 */
package com.pelnelix.ventures.shldujsbde.entity

data class TableDatass(
        val topicId: Int? = 0
)

/*
 * Holds topic card settings (nullable strings, a count and TableDatass rows) that default to empty
 * or zero.
 */
package com.pelnelix.ventures.shldujsbde.entity

data class AppTopicBean(
    val cardName: String? = "",
    val cardNameVal: String? = "",
    val name: String? = "",
    val showMore: String? = "",
    val showNum: Int? = 0,
    val style: String? = "",
    val tableData: List<TableDatass>? = emptyList()
)

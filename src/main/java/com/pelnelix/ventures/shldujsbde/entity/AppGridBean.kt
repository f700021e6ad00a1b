/*
 * Holds a named grid as nullable values: a count, a style and TableDatas rows.
 */
package com.pelnelix.ventures.shldujsbde.entity

data class AppGridBean(
    val name: String? = "",
    val showNum: Int? = 0,
    val style: String? = "",
    val tableData: List<TableDatas>? = emptyList()
)

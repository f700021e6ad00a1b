/*
 * Holds a name and a list of nullable TableData entries, made Parcelable by Parcelize.
 */
package com.pelnelix.ventures.shldujsbde.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AppTabBean(
    val name: String? = "",
    val tableData: List<TableData?>? = emptyList()
) : Parcelable

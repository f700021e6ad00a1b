/*
 * Plain holder for a published item's cover, digest, id, type, time and title.
 */
package com.pelnelix.ventures.shldujsbde.entity

data class SimpleVOX(
    val coverUrl: String? = "",
    val digest: String? = "",
    val id: Int? = 0,
    val manuscriptType: String? = "",
    val pushTime: String? = "",
    val title: String? = "",
)

/*
 * Holds non-null version details, including a download URL and force flag, defaulting to empty or
 * zero.
 */
package com.pelnelix.ventures.shldujsbde.entity

data class VersionBean(
    val downloadUrl: String = "",
    val force: Boolean = false,
    val releaseNotes: String = "",
    val versionCode: Int = 0,
    val versionName: String = ""
)

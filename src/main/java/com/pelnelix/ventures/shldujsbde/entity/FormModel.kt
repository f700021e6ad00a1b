/*
 * Holds one form entry: logo options, selected logo, title, link and status, all nullable.
 */
package com.pelnelix.ventures.shldujsbde.entity

data class FormModel(
	val id: String? = "",
	val logo: String? = "",
	val logoFileList: List<LogoFile>? = emptyList(),
	val selectLogo: String? = "",
	val showStatus: String? = "",
	val title: String? = "",
	val url: String? = "",
	val type: String? = ""
)

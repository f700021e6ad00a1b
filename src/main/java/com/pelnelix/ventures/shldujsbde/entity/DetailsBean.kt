/*
 * Holds one item's details: text, media links, like and collect flags, and counters.
 */
package com.pelnelix.ventures.shldujsbde.entity

/**
 * Each property is nullable; the defaults of empty, zero or false apply only to omitted arguments,
 * so check for null on read.
 */
data class DetailsBean
	(
	val author: String? = "",
	val content: String? = "",
	val coverUrl: String? = "",
	val describe: String? = "",
	val digest: String? = "",
	val id: Int? = 0,
	val isCollect: Boolean? = false,
	val isLike: Boolean? = false,
	val manuscriptType: String? = "",
	val originalLink: String? = "",
	val pushTime: String? = "",
	val source: String? = "",
	val title: String? = "",
	val videoUrl: String? = "",
	val commentCount: Int? = 0,
	val collectCount: Int? = 0,
	val likeCount: Int? = 0,
	val shareCount: Int? = 0,
	val browseCount: Int? = 0
)

/*
 * Holds a topic's id, name, description and two cover strings, each nullable and defaulting to
 * empty.
 */
package com.pelnelix.ventures.shldujsbde.entity

data class TopicBean(
        val id: String? = "",
        val bannerCover: String? = "",
        val cover: String? = "",
        val desc: String? = "",
        val topicName: String? = ""
)

package com.ixvatra.moneu.data

/**
 * 故事序章
 */
data class StoryPrologue(
    val objectId: String,
    val content: String = ""
)

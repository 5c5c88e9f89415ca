package com.ixvatra.moneu.data

/**
 * One story of a product's story list (StoryData.storys), as the story cards and the skin picker show it.
 * visible 3 marks a member-only story and 2 one that can't be opened.
 */
data class StoryX(
    val storyNo: String = "",
    val storyName: String = "",
    val storyAbstract: String = "",
    val icon: String = "",
    val temperature: Int = 0,
    val visible: Int = 0,
    val chatType: Int = 0,
    val version: Int = 0
)

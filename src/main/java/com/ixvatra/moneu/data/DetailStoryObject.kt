/*
 * Immutable value holding one story's detail, including its chapter, prologues, leading role and
 * other roles.
 */
package com.ixvatra.moneu.data

/**
 * All fields have defaults, so it builds with no arguments.
 */
data class DetailStoryObject(

    val objectNo: String = "",

    val storyChapter: StoryChapter = StoryChapter(),

    val storyName: String = "",

    val storyAbstract: String = "",

    val avatar: String = "",

    val prologues: List<StoryPrologue> = emptyList(),

    val leadingRole: LeadingRole = LeadingRole(),

    val roles: List<DetailStoryRole> = emptyList(),

    val visibleType: Int = 0,

    val setting: StoryEditSetting? = null,
)

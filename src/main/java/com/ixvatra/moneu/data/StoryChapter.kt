/*
 * Chapter record of four strings, each defaulting to empty, so StoryChapter() needs no arguments.
 */
package com.ixvatra.moneu.data

data class StoryChapter (
    val chapterName: String="",
    val chapterPrompt: String="",
    val bgMusic:String="",
    val bgImg:String=""
)

/*
 * Holds an optional scene title and banner image URL; both are nullable and default to null.
 */
package com.ixvatra.moneu.data

data class StoryScriptAiScene(
    val title: String? = null,
    val bannerImgUrl: String? = null
)

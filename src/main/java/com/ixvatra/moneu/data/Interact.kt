/*
 * Bundles optional background, music and video URLs with two command forms, all defaulting to
 * null.
 */
package com.ixvatra.moneu.data

data class Interact(
    val bgUrl: String? = null,
    val musicUrl: String? = null,
    val runCommand: RunCommand? = null,
    val runCommandV2: StoryScriptProductCommandInfo? = null,
    val videoUrl: String? = null,
)

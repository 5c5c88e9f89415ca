package com.ixvatra.moneu.data

/**
 * The V2 device commands of a story interaction; when present they take precedence over runCommand.
 */
data class StoryScriptProductCommandInfo(
    val productCommands: List<ProductCommandV2>? = null
)

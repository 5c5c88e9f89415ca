/*
 * Holds the dialogue list, which defaults to null, so callers must handle a missing list
 * separately from an empty one.
 */
package com.ixvatra.moneu.data

data class StoryScriptDialogueData(
    val dialogues: List<Dialogue>? = null
)

/*
 * Holds a background URL, a dialogue number and an ending flag; all three are required and
 * non-null.
 */
package com.ixvatra.moneu.data

data class StoryScriptContextData(
    val bgUrl: String,
    val dialogueNo: String,
    val ending: Boolean
)

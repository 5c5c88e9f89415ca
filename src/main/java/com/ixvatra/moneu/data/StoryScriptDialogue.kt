/*
 * Pairs a StoryScriptDialogueData payload with the members it inherits from BaseResult.
 */
package com.ixvatra.moneu.data

class StoryScriptDialogue(
    val data: StoryScriptDialogueData
) : BaseResult()

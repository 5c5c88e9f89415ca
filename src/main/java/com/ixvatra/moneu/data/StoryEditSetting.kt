/*
 * Editing options holding one flag, showNarratage, which is false unless set explicitly.
 */
package com.ixvatra.moneu.data

data class StoryEditSetting(
    val showNarratage:Boolean=false
)

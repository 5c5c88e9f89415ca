/*
 * Wraps the MinePromptSetting list sent in ListMinePromptSettingResponse; it defaults to an empty
 * list.
 */
package com.ixvatra.moneu.data

data class ListMinePromptSettingData(
    val settings: List<MinePromptSetting> = emptyList()
)

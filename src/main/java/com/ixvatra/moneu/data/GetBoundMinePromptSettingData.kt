/*
 * Payload holding an optional settingNo, which stays null when the constructor is given none.
 */
package com.ixvatra.moneu.data

data class GetBoundMinePromptSettingData(
    val settingNo: String? = null
)

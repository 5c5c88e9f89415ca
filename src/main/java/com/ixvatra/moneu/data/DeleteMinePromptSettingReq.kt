/*
 * Holds one required, non-null settingNo string with no default value.
 */
package com.ixvatra.moneu.data

data class DeleteMinePromptSettingReq(
    val settingNo: String
)

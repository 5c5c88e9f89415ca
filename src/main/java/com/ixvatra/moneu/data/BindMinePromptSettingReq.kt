package com.ixvatra.moneu.data

/**
 * Request body binding a setting to a target, with chat type and version.
 */
data class BindMinePromptSettingReq(
    val settingNo: String,
    val targetId: String,
    val chatType: Int,
    val version:Int,

)

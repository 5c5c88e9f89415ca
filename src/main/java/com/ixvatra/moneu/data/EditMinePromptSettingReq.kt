/*
 * Request body carrying a setting's number, name and content.
 */
package com.ixvatra.moneu.data

data class EditMinePromptSettingReq(
    // 设定编号
    val settingNo: String = "",
    // 设定名称
    val settingName: String,
    // 设定内容
    val content: String,
)

/*
 * Story number, chat type and version, each defaulted so no arguments are needed.
 */
package com.ixvatra.moneu.data

data class EditStoryResponseData(
    val storyNo: String = "",
    // 剧情的聊天模型
    val chatType: Int = 0,
    // 版本号
    val version: Int = 0,
)

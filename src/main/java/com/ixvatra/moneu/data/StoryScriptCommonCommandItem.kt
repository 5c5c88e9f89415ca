package com.ixvatra.moneu.data

/**
 * Every field is nullable and defaults to null, so an absent strength or time stays null rather
 * than zero.
 */
data class StoryScriptCommonCommandItem(
    val deviceNo: String? = null,//交互设备编号
    val funcCode: String? = null,//功能代码
    val strength: Int? = null,//强度
    val time: Int? = null//时间
)

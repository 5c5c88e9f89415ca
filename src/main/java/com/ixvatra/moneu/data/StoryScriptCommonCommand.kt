package com.ixvatra.moneu.data

/**
 * 剧本内对话 公共指令
 */
data class StoryScriptCommonCommand(
    val globalTime: Int? = null, //全局时间
    val items: List<StoryScriptCommonCommandItem>? = null //指令项
)

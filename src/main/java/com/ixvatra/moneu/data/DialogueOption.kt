package com.ixvatra.moneu.data

/**
 * @Description 选项结构体
 *
 * @param showText    展示文本
 * @param content     回传文案（给到大模型）
 * @param interact    触发互动,如果没有,表示无弹框
 * @param optionKey   对象的唯一键
 */
data class DialogueOption(
    val content: String?=null,
    val interact: Interact?=null,
    val optionKey: String?=null,
    val showText: String?=null
)

package com.ixvatra.moneu.data

/**
 * AI 聊天请求参数
 */
data class ReqChatAi(
    val chatContent : String,
    val optionNo : String,
    val chatType : Int,
    val version : Int,
    val context : ReqChatAiContext,
    val objectId : String,
    val bizContent : String = "",
)

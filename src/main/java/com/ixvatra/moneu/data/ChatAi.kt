package com.ixvatra.moneu.data

/**
 * AI对话返回值
 */
data class ChatAi(
	val data: ChatAiData
) : BaseResult()

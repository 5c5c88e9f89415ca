package com.ixvatra.moneu.data

/**
 * 聊天详情
 */
data class ChatDetailData(
	val `object`: ChatDetailDataObject
)

package com.ixvatra.moneu.data

/**
 * 聊天详情
 */
class ChatDetail(val data: ChatDetailData) : com.ixvatra.moneu.data.BaseResult()
